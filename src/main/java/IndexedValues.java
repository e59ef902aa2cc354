/**
 * A small table mapping int keys to float values, searched linearly. Set capacity, then call
 * allocate to create both arrays and clear count. add drops entries once count reaches capacity,
 * and lookup stores the first match in found and returns true.
 */
public class IndexedValues
{

	public IndexedValues(int limitValue)
	{
		capacity = 0;
		count = 0;
		limit = limitValue;
	}

	public void allocate()
	{
		count = 0;
		keys = new int[capacity];
		values = new float[capacity];
	}

	public boolean lookup(int segmentIndex)
	{
		boolean breakLoop = GlobalFlags.flag;
		int i = 0;
		do
		{
			if (i >= count)
				break;
			if (segmentIndex == keys[i])
			{
				found = values[i];
				return true;
			}
			i++;
			if (breakLoop)
				break;
		}
		while (true);
		return false;
	}

	public void add(int segmentIndex, float value)
	{
		try
		{
			if (count >= capacity)
				return;
			keys[count] = segmentIndex;
			values[count] = value;
			count++;
		}
		catch (Exception exception)
		{
			ErrorLog.log(exception);
		}
	}

	public int limit;
	public int capacity;
	public int keys[];
	public float values[];
	public int count;
	public float found;
}
