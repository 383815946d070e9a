/*
 * Immutable pair of a Clock and a map of ConfigValue per EventPriority; the constructor rejects a
 * null for either one. equals accepts any PostAction and compares through its getters. hashCode
 * mixes the same two fields, so equal objects hash alike.
 */
package app.scheduler;

import java.util.Map;

import app.event.EventPriority;
import app.time.Clock;

final class SchedulerConfig extends PostAction {
  private final Clock clock;
  private final Map<EventPriority, ConfigValue> values;

  SchedulerConfig(Clock clock, Map<EventPriority, ConfigValue> values) {
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
  }

  @Override
  Clock getClock() {
    return clock;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PostAction) {
      PostAction that = (PostAction) o;
      return (this.clock.equals(that.getClock()))
           && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  Map<EventPriority, ConfigValue> getValues() {
    return values;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is folded in by multiplying by 1000003 and XOR-ing its hash, starting from 1.
    h *= 1000003;
    h ^= clock.hashCode();
    h *= 1000003;
    h ^= values.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
        + "clock=" + clock + ", "
        + "values=" + values
        + "}";
  }
}
