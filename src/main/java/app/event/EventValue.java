/*
 * Concrete Event that stores code, payload and priority and defines value equality over all three.
 * It rejects a null payload or priority with NullPointerException but allows a null code.
 */
package app.event;

import com.google.android.datatransport.Priority;

final class EventValue<T> extends Event<T> {
    private final Integer code;

    private final T payload;

    private final Priority priority;

    EventValue(Integer code, T payload, Priority priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        } else {
            this.payload = payload;
            if (priority == null) {
                throw new NullPointerException("Null priority");
            } else {
                this.priority = priority;
            }
        }
    }

    @Override
    public Integer code() {
        return this.code;
    }

    @Override
    public T payload() {
        return this.payload;
    }

    @Override
    public Priority priority() {
        return this.priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality accepts any Event implementation and compares through its accessors; two null
        // codes count as equal.
        if (o instanceof Event) {
            Event<?> other = (Event<?>) o;
            if (this.code == null) {
                if (other.code() != null) {
                    return false;
                }
            } else if (!this.code.equals(other.code())) {
                return false;
            }

            return this.payload.equals(other.payload()) && this.priority.equals(other.priority());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null code hashes as 0, so with no code the first term is (0 ^ 1000003) * 1000003. Each
        // later field is XORed in after another multiply by 1000003, so all three fields affect
        // the result.
        int codeHash = this.code == null ? 0 : this.code.hashCode();
        return ((codeHash ^ 1000003) * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode();
    }

    @Override
    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
