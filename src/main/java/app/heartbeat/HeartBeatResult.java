/*
 * Holds a user agent together with a list of used dates as a HeartBeatInfo. The constructor
 * rejects either null value with a NullPointerException, and equals and hashCode are built from
 * those two values.
 */
package app.heartbeat;

import java.util.List;

final class HeartBeatResult extends HeartBeatInfo {

    HeartBeatResult(String userAgent, List<String> usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        } else {
            this.userAgent = userAgent;
            if (usedDates == null) {
                throw new NullPointerException("Null usedDates");
            } else {
                // The list is stored by reference without a copy, so later changes made by the
                // caller show through getUsedDates.
                this.usedDates = usedDates;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof HeartBeatInfo)) {
            return false;
        } else {
            HeartBeatInfo other = (HeartBeatInfo)o;
            return this.userAgent.equals(other.getUserAgent()) && this.usedDates.equals(other.getUsedDates());
        }
    }

    @Override
    public int hashCode() {
        // Combines the hashes of the same two fields that equals compares, so equal objects always
        // get equal hash codes.
        return (this.userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode();
    }

    private final String userAgent;
    @Override
    public List<String> getUsedDates() {
        return this.usedDates;
    }
    private final List<String> usedDates;

    @Override
    public String getUserAgent() {
        return this.userAgent;
    }


    @Override
    public String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
