/*
 * Builds object pools on top of the i0.e_2 interface. FactoryPool wraps another i0.e_2. Its b()
 * returns what the wrapped b() gives and falls back to the Factory when that is null. Its a() runs
 * the Resetter, passes the instance to the wrapped a() and returns that result. For Poolable
 * objects, a() calls setRecycled(true) on the state verifier and b() calls setRecycled(false). The
 * public methods build bounded pools over i0.g_2, either for ArrayLists that are cleared on return
 * or for Poolable objects whose reset does nothing.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  public interface Factory<T> {
    T create();
  }

  public interface Poolable {
    @NonNull
    SyncEventLocalDB getStateVerifier();
  }

  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  public static <T> i0.e_2<List<T>> createListPool() {
    // The default bound is 20.
    return createBoundedListPool(20);
  }

  @SuppressWarnings("rawtypes")
  private static final Resetter<Object> EMPTY_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getEmptyResetter() {
    return (Resetter<T>) EMPTY_RESETTER;
  }

  private static final class FactoryPool<T> implements i0.e_2<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final i0.e_2<T> pool;

    FactoryPool(@NonNull i0.e_2<T> pool, @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T b() {
      T result = pool.b();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // The flag is cleared on every b(), whether the object was reused or newly created.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false);
      }
      return result;
    }

    @Override
    public boolean a(@NonNull T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true);
      }
      // Reset runs before the instance reaches the wrapped pool, so a reused list comes back
      // already empty.
      resetter.reset(instance);
      return pool.a(instance);
    }
  }

  private static final String TAG = "FactoryPools";

  @NonNull
  private static <T extends Poolable> i0.e_2<T> createPool(
          @NonNull i0.e_2<T> pool, @NonNull Factory<T> factory) {
    return createPoolWithResetter(pool, factory, FactoryPools.<T>getEmptyResetter());
  }

  @NonNull
  private static <T> i0.e_2<T> createPoolWithResetter(
          @NonNull i0.e_2<T> pool,
          @NonNull Factory<T> factory,
          @NonNull Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory, resetter);
  }

  @NonNull
  public static <T> i0.e_2<List<T>> createBoundedListPool(int size) {
    return createPoolWithResetter(
        new i0.g_2<List<T>>(size),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            object.clear();
          }
        });
  }

  @NonNull
  public static <T extends FactoryPools.Poolable> i0.e_2<T> createBoundedPool(
          int size, @NonNull FactoryPools.Factory<T> factory) {
    return createPool(new i0.g_2<T>(size), factory);
  }
}
