package com.fenvetra.agent.metricgeneration;

import com.appdynamics.edge.platform.proto.v1.Identifier;

/**
 * equals and hashCode use the same three fields, so instances can serve as hash keys. Any field
 * may be null.
 */
public class MetricIdentifier {
	private final Identifier monitoredObjectIdentifier;
	private final String measurementTypeId;
	private final int category;
	
	public MetricIdentifier(Identifier monitoredObjectIdentifier, String typeId, int category) {
		this.monitoredObjectIdentifier = monitoredObjectIdentifier;
		this.measurementTypeId = typeId;
		this.category = category;
	}

	public Identifier getMonitoredObjectIdentifier() {
		return monitoredObjectIdentifier;
	}

	public String getMeasurementTypeId() {
		return measurementTypeId;
	}
	
	public int getCategory(){
		return category;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MetricIdentifier)) return false;

        MetricIdentifier that = (MetricIdentifier) o;

        if (category != that.category) return false;
        if (monitoredObjectIdentifier != null ? !monitoredObjectIdentifier.equals(that.monitoredObjectIdentifier) : that.monitoredObjectIdentifier != null)
            return false;
        return !(measurementTypeId != null ? !measurementTypeId.equals(that.measurementTypeId) : that.measurementTypeId != null);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination, with 0 standing in for a null field.
        int result = monitoredObjectIdentifier != null ? monitoredObjectIdentifier.hashCode() : 0;
        result = 31 * result + (measurementTypeId != null ? measurementTypeId.hashCode() : 0);
        result = 31 * result + category;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MetricIdentifier{");
        sb.append("monitoredObjectIdentifier=").append(monitoredObjectIdentifier);
        sb.append(", measurementTypeId='").append(measurementTypeId).append('\'');
        sb.append(", category=").append(category);
        sb.append('}');
        return sb.toString();
    }
}
