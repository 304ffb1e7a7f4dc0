package vue.exam.driver.control.providers.ordering;

import java.util.NoSuchElementException;

import vue.exam.driver.control.providers.Cursor2;

/**
 * The cursor of an ordering that was handed none: it has no picks.
 */
final class EmptyCursor
		implements Cursor2
{
	/**
	 * Constructs the cursor.
	 * @param unused not used
	 */
	EmptyCursor(Object unused)
	{
	}

	@Override
	public boolean hasPick(int position)
	{
		return false;
	}

	@Override
	public Pick getPick()
	{
		// With nothing to hand out, both getPick and advance throw NoSuchElementException.
		throw new NoSuchElementException("empty cursor");
	}

	@Override
	public void advance()
	{
		throw new NoSuchElementException("empty cursor");
	}

	@Override
	public int size()
	{
		return 0;
	}
}
