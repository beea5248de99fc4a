/*
 * Generic contract for adding and removing listeners of type T.
 */
package dks.src.utils.listener;

public interface Listenable<T>
{
	public void addListener(T listener);

	public void removeListener(T listener);
}
