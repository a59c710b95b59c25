/*
 * Immutable value holder for one bid: an id, a digit string, a points count, a type and a session,
 * with equality, hashing and a readable text form that all use the same five fields.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

public final class Bid {
    public final String id;
    public final String digit;
    public final int points;
    public final String type;
    public final String session;

    @Override
    public final int hashCode() {
        // Folds id, digit, points and type in that order, multiplying by 31 between steps, then
        // adds the session hash. Equal bids under equals therefore always hash alike.
        return this.session.hashCode() + (((((this.id.hashCode() * 31 + this.digit.hashCode()) * 31) + this.points) * 31 + this.type.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Bid(id=");
        sb.append(this.id);
        sb.append(", digit=");
        sb.append(this.digit);
        sb.append(", points=");
        sb.append(this.points);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", session=");
        return sb.append(this.session).append(')').toString();
    }

    /**
     * Points comes first in the parameter list even though it is the third field. Id, digit and
     * type are rejected when null; session is not checked.
     */
    public Bid(int points, String id, String digit, String type, String session) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(digit, "digit");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.digit = digit;
        this.points = points;
        this.type = type;
        this.session = session;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bid)) {
            return false;
        }
        Bid bid = (Bid) obj;
        // Compares all five fields with null-tolerant equality, so two bids that differ only in
        // session are unequal.
        return Intrinsics.areEqual(this.id, bid.id) && Intrinsics.areEqual(this.digit, bid.digit) && this.points == bid.points && Intrinsics.areEqual(this.type, bid.type) && Intrinsics.areEqual(this.session, bid.session);
    }
}
