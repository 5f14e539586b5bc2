/*
 * Immutable value that holds a work-spec id with a generation and a system id. equals, hashCode
 * and toString cover all three fields, so two instances match as map keys exactly when every field
 * is equal.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class SystemIdInfo {

    public final String workSpecId;

    public final int systemId;
    private final int generation;

    /**
     * The arguments are ordered workSpecId, generation, systemId, and a null workSpecId is
     * rejected before any field is set.
     */
    public SystemIdInfo(String workSpecId, int generation, int systemId) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof SystemIdInfo)) {
                return false;
            }
            SystemIdInfo systemIdInfo = (SystemIdInfo) obj;
            if (!Intrinsics.areEqual(this.workSpecId, systemIdInfo.workSpecId)) {
                return false;
            }
            if (getGeneration() != systemIdInfo.getGeneration()) {
                return false;
            }
            if (this.systemId != systemIdInfo.systemId) {
                return false;
            }
        }
        return true;
    }

    public final int getGeneration() {
        return this.generation;
    }

    @Override
    public int hashCode() {
        // For example, an id hash of 1, generation 0 and systemId 2 give (1*31+0)*31+2 = 963.
        return (((this.workSpecId.hashCode() * 31) + getGeneration()) * 31) + this.systemId;
    }

    @Override
    public String toString() {
        return "SystemIdInfo(workSpecId=" + this.workSpecId + ", generation=" + getGeneration() + ", systemId=" + this.systemId + ')';
    }
}
