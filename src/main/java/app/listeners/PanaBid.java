/*
 * Holds one pana bid as a value: an id, a pana, a points amount and a session name. Equality,
 * hashing and text form all cover the four fields. A null id, pana or session is rejected when the
 * object is built.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

public final class PanaBid {
    public final String id;
    public final String pana;
    public final int points;
    public final String session;

    /**
     * The argument order is points, id, pana, session, which differs from the field order.
     */
    public PanaBid(int points, String id, String pana, String session) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(pana, "pana");
        Intrinsics.checkNotNullParameter(session, "session");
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
        if (!(obj instanceof PanaBid)) {
            return false;
        }
        PanaBid panaBid = (PanaBid) obj;
        if (!Intrinsics.areEqual(this.id, panaBid.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pana, panaBid.pana)) {
            return false;
        }
        if (this.points != panaBid.points) {
            return false;
        }
        return Intrinsics.areEqual(this.session, panaBid.session);
    }

    @Override
    public final int hashCode() {
        // The fields are combined in the order id, pana, points, session, with factor 31 and int
        // overflow allowed. For example, hash(id)=1, hash(pana)=2, points=5 and hash(session)=3
        // give ((1·31+2)·31+5)·31+3 = 31,871.
        return (((this.id.hashCode() * 31) + this.pana.hashCode()) * 31 + this.points) * 31 + this.session.hashCode();
    }

    @Override
    public final String toString() {
        // This produces text such as PanaBid(id=7, pana=123, points=10, session=open).
        StringBuilder sb = new StringBuilder("PanaBid(id=");
        sb.append(this.id);
        sb.append(", pana=");
        sb.append(this.pana);
        sb.append(", points=");
        sb.append(this.points);
        sb.append(", session=");
        return sb.append(this.session).append(')').toString();
    }
}
