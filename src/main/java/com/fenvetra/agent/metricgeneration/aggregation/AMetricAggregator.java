package com.fenvetra.agent.metricgeneration.aggregation;

import com.fenvetra.agent.metricgeneration.GenericRawMetricValue;
import com.fenvetra.agent.metricgeneration.IMetricReporter;

/**
 * Common functionality of {@link IMetricAggregator} implementations.
 * <p>
 * Tracks whether new values were reported since the last aggregation and the time of the latest report.
 */
public abstract class AMetricAggregator <T> implements IMetricAggregator<GenericRawMetricValue<T>>, IMetricReporter<T>{

	private volatile boolean changed = false;
	private int reportedIntervals =0;


	private long latestTime =0;


	/**
	 * Each of the first five calls returns true and counts itself, so this check has a side
	 * effect. resetReportedIntervals restarts that count.
	 */
	@Override
	public boolean isChanged() {
		// The first intervals are always reported as changed
		if (reportedIntervals < 5){
			reportedIntervals++;
			return true;
		}
		return changed;
	}

	protected void setAsChanged(){
		if (!changed)
			changed = true;
		// The time is refreshed on every report, not only on the first change since the last
		// aggregation.
		latestTime = System.currentTimeMillis();
	}

	protected void setAsUnchanged(){
		changed = false;
	}

	public void resetReportedIntervals(){
		reportedIntervals =0;
	}
	public long getLatestTime(){
		return latestTime;
	}
}
