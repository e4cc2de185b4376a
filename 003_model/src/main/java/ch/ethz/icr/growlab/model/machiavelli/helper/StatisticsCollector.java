/*
 * Computes the minimum, maximum, mean and sample standard deviation of the numbers a subclass
 * returns from getBaseValues. Each getter calls updateState, which rescans the values only after
 * every enabled statistic has been read since the last scan, so repeated reads of one value return
 * the cached result. Empty input gives null from all getters.
 */
package ch.ethz.icr.growlab.model.machiavelli.helper;

import java.util.Iterator;

public abstract class StatisticsCollector {
	
	protected boolean doMax;
	protected boolean doMin;
	protected boolean doMean;
	protected boolean doSd;
	
	/**
	 * Each flag is cleared for its enabled statistic after a scan and set again when that getter
	 * runs; starting them true makes the first read scan.
	 */
	protected boolean maxDone  = true;
	protected boolean minDone  = true;
	protected boolean meanDone = true;
	protected boolean sdDone   = true;
	
	protected double min;
	protected double max;
	protected double mean;
	protected double sd;
	
	public StatisticsCollector(boolean min, boolean max, boolean mean, boolean sd) {
		this.doMax = max;
		this.doMin = min;
		this.doMean = mean;
		this.doSd = sd;
	}
	
	protected void updateState() {
		
		if( maxDone && minDone && meanDone && sdDone) {

			Iterable<Number> values = this.getBaseValues();
			
			double newMin = Double.POSITIVE_INFINITY;
			double newMax = Double.NEGATIVE_INFINITY;
			
			double val;
			
			double sum     = 0.0;
			double sq_sum  = 0.0;
			long   count   = 0L;
			
			for (Number num : values) {
				
				val     = num.doubleValue();
				sum    += val;
				sq_sum += val * val;

				if(val > newMax) {
					newMax = val;
				}
				if(val < newMin) {
					newMin = val;
				}
				
				count  += 1L ;
			}
			
			if(count == 0L) {
				min  = Double.NaN;
				mean = Double.NaN;
				sd   = Double.NaN;
				max  = Double.NaN;
			}
			else {
				double newMean = sum / (double) count;
				// Sample variance: values 2 and 4 give sum 6, sq_sum 20, mean 3, var 20 - 3*6 = 2,
				// sd about 1.41. A single value divides by zero, giving NaN, so getSd returns
				// null.
				double var = sq_sum / (double) (count - 1) - newMean * (sum / (double) (count - 1));
				
				min  = newMin;
				mean = newMean;
				sd   = Math.sqrt(var);
				max  = newMax;
			}
			
			maxDone  = !doMax;
			minDone  = !doMin;
			meanDone = !doMean;
			sdDone   = !doSd;	
		}
	}
	
	protected abstract Iterable<Number> getBaseValues();
	
	public Integer getMinInt() {
		Double dblMin = getMin();
		// Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
		return dblMin == null ? null : (int) Math.round(dblMin.doubleValue());
	} 
	
	public Double getMin() {
		
		updateState();
		
		minDone = true;
		return Double.isNaN(min) ? null : min;
	}
	
	public Integer getMaxInt() {
		Double dblMax = getMax();
		return dblMax == null ? null : (int) Math.round(dblMax.doubleValue());
	} 
	
	public Double getMax() {

		updateState();

		maxDone = true;
		return Double.isNaN(max) ? null : max ;
	}
	
	public Double getMean() {
		
		updateState();
		
		meanDone = true;
		return Double.isNaN(mean) ? null : mean;
	}
	
	public Double getSd() {
	
		updateState();
		
		sdDone = true;
		return Double.isNaN(sd) ? null : sd;
	}
	
	/**
	 * Walks the wrapped iterable lazily, converting each element with translateToNumber as it is
	 * read; removal is rejected.
	 */
	protected abstract class IterableWraper<I extends Iterable<T>, T> implements Iterable<Number> {
		
		protected Iterable<T> iterable;
		
		public IterableWraper(final I iterable) {
			this.iterable = iterable;
		}

		@Override
		public Iterator<Number> iterator() {
			
			final Iterator<T> wraped = iterable.iterator();
			
			return new Iterator<Number>() {
				
				@Override
				public void remove() {
					throw new UnsupportedOperationException("removal not possible");
				}
				
				@Override
				public Number next() {
					return translateToNumber( wraped.next() );
				}
				
				@Override
				public boolean hasNext() {
					return wraped.hasNext();
				}
			};
		}
	
		protected abstract Number translateToNumber(T value);
	}
}
