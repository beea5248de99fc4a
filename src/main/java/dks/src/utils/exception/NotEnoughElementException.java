/*
 * Checked exception with no fields; its toString returns a fixed bracketed class name and ignores
 * any message.
 */
package dks.src.utils.exception;

public class NotEnoughElementException extends Exception
{
	private static final long	serialVersionUID	= -3296479809815560849L;

	@Override
	public String toString()
	{
		return "dks.src.utils.exception.NotEnoughElementException[]";
	}
}
