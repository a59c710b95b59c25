package app.listeners;

/**
 * Same fields, equality and hashing as MotorBid, but a separate type, so a PanaBid never equals a
 * MotorBid with the same values.
 */
public final class PanaBid {
    public final String id;
    public final String pana;
    public final int points;
    public final String session;

    public PanaBid(int points, String id, String pana, String session) {
        w5.i_2.f(id, "id");
        w5.i_2.f(pana, "pana");
        w5.i_2.f(session, "session");
        this.id = id;
        this.pana = pana;
        this.points = points;
        this.session = session;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check makes the comparison false for null and for any other type.
        if (!(obj instanceof PanaBid)) {
            return false;
        }
        PanaBid panaBid = (PanaBid) obj;
        if (!w5.i_2.a(this.id, panaBid.id)) {
            return false;
        }
        if (!w5.i_2.a(this.pana, panaBid.pana)) {
            return false;
        }
        if (this.points != panaBid.points) {
            return false;
        }
        return w5.i_2.a(this.session, panaBid.session);
    }

    @Override
    public final int hashCode() {
        // Combines id, pana, points and session in the same order as equals. Change both together,
        // and keep id and session non-null.
        return (a1.v0_2.e(this.pana, this.id.hashCode() * 31, 31) + this.points) * 31 + this.session.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PanaBid(id=");
        sb.append(this.id);
        sb.append(", pana=");
        sb.append(this.pana);
        sb.append(", points=");
        sb.append(this.points);
        sb.append(", session=");
        return a1.v0_2.g(sb, this.session, ')');
    }
}
