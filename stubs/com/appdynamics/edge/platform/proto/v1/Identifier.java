/*
 * Stand-in for the edge platform's generated Identifier message, which no registry serves:
 * only an id, value equality and toString, as MetricIdentifier uses them.
 */
package com.appdynamics.edge.platform.proto.v1;

public final class Identifier {

    private final String id;

    public Identifier(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Identifier)) return false;
        return id != null ? id.equals(((Identifier) o).id) : ((Identifier) o).id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Identifier{id='" + id + "'}";
    }
}
