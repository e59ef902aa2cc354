/*
 * Sorts Series ascending by the double at valueIndex in each row; equal values, NaN and logged
 * failures all compare as 0.
 */
import java.util.Comparator;

public class ValueComparator implements Comparator<Series> {
	
	public int valueIndex = 0;

	@Override
	public int compare(Series b1, Series b2) {
		
		try
		{
			double v1 = b1.getRow().getDouble(valueIndex);
			double v2 = b2.getRow().getDouble(valueIndex);
			if (v1 > v2) return 1;
			else if (v1 < v2) return -1;			
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		return 0;
	}

}
