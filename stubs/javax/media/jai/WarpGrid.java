/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only what this library
 * calls. A grid warp: for each grid node, the source position of that destination point.
 */
package javax.media.jai;

public class WarpGrid
{
	private final int		_xStart, _xStep, _xNumCells;
	private final int		_yStart, _yStep, _yNumCells;

	/**
	 * Source x and y of each node, row by row and node by node.
	 */
	private final float[]	_positions;

	public WarpGrid(final int xStart, final int xStep, final int xNumCells, final int yStart, final int yStep, final int yNumCells, final float[] positions)
	{
		_xStart = xStart;
		_xStep = xStep;
		_xNumCells = xNumCells;
		_yStart = yStart;
		_yStep = yStep;
		_yNumCells = yNumCells;
		// Unlike JAI, a positions array too short for the grid is not refused here; it fails only
		// when sampled.
		_positions = positions;
	}

	/**
	 * Source position of a destination pixel: interpolated bilinearly from the four nodes of its
	 * cell inside the grid, the pixel's own position outside it.
	 */
	float[] sourcePosition(final int x, final int y)
	{
		final int dx = x - _xStart;
		final int dy = y - _yStart;
		if ((dx < 0) || (dy < 0) || (dx >= _xStep * _xNumCells) || (dy >= _yStep * _yNumCells))
			return new float[] { x, y };

		final int cellX = dx / _xStep;
		final int cellY = dy / _yStep;
		final float fx = (dx - cellX * _xStep) / (float) _xStep;
		final float fy = (dy - cellY * _yStep) / (float) _yStep;

		final float[] result = new float[2];
		for (int k = 0; k < 2; k++)
		{
			final float top = node(cellX, cellY, k) * (1 - fx) + node(cellX + 1, cellY, k) * fx;
			final float bottom = node(cellX, cellY + 1, k) * (1 - fx) + node(cellX + 1, cellY + 1, k) * fx;
			result[k] = top * (1 - fy) + bottom * fy;
		}
		return result;
	}

	private float node(final int column, final int row, final int coordinate)
	{
		return _positions[(row * (_xNumCells + 1) + column) * 2 + coordinate];
	}
}
