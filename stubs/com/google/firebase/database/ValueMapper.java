// Stand-in for Firebase Realtime Database (not served here): converts between the app's values
// (model objects with public fields or getter/setter pairs, maps, lists, enums, boxed numbers) and
// the JSON-like tree the in-memory database keeps (TreeMap nodes, String, Long, Double, Boolean).
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {
    private ValueMapper() {
    }

    /** Orders keys the way the database does: 32-bit integer keys first, numerically, then strings. */
    static int compareKeys(String a, String b) {
        Integer ia = asIntKey(a);
        Integer ib = asIntKey(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asIntKey(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        try {
            int v = Integer.parseInt(key);
            return String.valueOf(v).equals(key) ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(ValueMapper::compareKeys);
    }

    /** App value to tree value; null and empty containers become null (absent). */
    static Object toTree(Object o) {
        if (o == null) return null;
        if (o instanceof String || o instanceof Boolean) return o;
        // A Character becomes a one-letter String here; the real mapper throws a DatabaseException
        // for Characters.
        if (o instanceof Character) return o.toString();
        if (o instanceof Number) return normalizeNumber((Number) o);
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Map) {
            TreeMap<String, Object> node = newNode();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                Object v = toTree(e.getValue());
                // Keys of any type go through String.valueOf; the real mapper throws for map keys
                // that are not Strings.
                if (v != null) node.put(String.valueOf(e.getKey()), v);
            }
            return node.isEmpty() ? null : node;
        }
        if (o instanceof Collection) {
            return indexed(new ArrayList<>((Collection<?>) o));
        }
        // Arrays are stored like lists here; the real mapper refuses arrays with a
        // DatabaseException.
        if (o.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(o); i++) list.add(Array.get(o, i));
            return indexed(list);
        }
        return beanToTree(o);
    }

    private static Object indexed(List<?> list) {
        TreeMap<String, Object> node = newNode();
        for (int i = 0; i < list.size(); i++) {
            Object v = toTree(list.get(i));
            if (v != null) node.put(String.valueOf(i), v);
        }
        return node.isEmpty() ? null : node;
    }

    private static Object normalizeNumber(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0E15) return (long) d;
            return d;
        }
        // Other Number types, such as BigDecimal, are cut to a long (1.5 gives 1); the real mapper
        // throws for number types besides int, long, float and double.
        return n.longValue();
    }

    private static Object beanToTree(Object bean) {
        TreeMap<String, Object> node = newNode();
        Map<String, Object> props = new LinkedHashMap<>();
        for (Field f : bean.getClass().getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m)) continue;
            try {
                props.put(f.getName(), f.get(bean));
            } catch (IllegalAccessException ignored) {
            }
        }
        for (Method g : bean.getClass().getMethods()) {
            String prop = getterProperty(g);
            // A getter counts only with a matching setter; the real mapper writes every public
            // getter.
            if (prop == null || props.containsKey(prop) || findSetter(bean.getClass(), prop) == null) continue;
            try {
                props.put(prop, g.invoke(bean));
            } catch (Exception ignored) {
            }
        }
        for (Map.Entry<String, Object> e : props.entrySet()) {
            Object v = toTree(e.getValue());
            if (v != null) node.put(e.getKey(), v);
        }
        return node.isEmpty() ? null : node;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(n.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Method findSetter(Class<?> c, String prop) {
        String name = "set" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) return m;
        }
        return null;
    }

    /** Tree value to a plain Java value: nodes become HashMaps, or ArrayLists when keyed 0..n-1. */
    static Object toPlain(Object tree) {
        if (!(tree instanceof Map)) return tree;
        Map<?, ?> node = (Map<?, ?>) tree;
        // Only keys exactly 0..n-1 give a list; the real client also gives one, with null gaps,
        // when more than half the indexes up to the largest key are present.
        boolean isList = true;
        int i = 0;
        for (Object k : node.keySet()) {
            if (!String.valueOf(i++).equals(k)) {
                isList = false;
                break;
            }
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object v : node.values()) list.add(toPlain(v));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : node.entrySet()) map.put((String) e.getKey(), toPlain(e.getValue()));
        return map;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object tree, Class<T> type) {
        return (T) convert(tree, type);
    }

    private static Object convert(Object tree, Type type) {
        if (tree == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return toPlain(tree);
        // A number or boolean read as String, and text read as a boolean or number, are converted
        // here (bad number text gives null); the real mapper throws a DatabaseException for these
        // mismatches.
        if (raw == String.class) return tree instanceof Map ? null : String.valueOf(tree);
        if (raw == Boolean.class || raw == boolean.class) {
            return tree instanceof Boolean ? tree : Boolean.valueOf(String.valueOf(tree));
        }
        if (Number.class.isAssignableFrom(raw) || (raw.isPrimitive() && raw != char.class)) {
            Number n = tree instanceof Number ? (Number) tree : parseNumber(tree);
            if (n == null) return null;
            if (raw == Integer.class || raw == int.class) return n.intValue();
            if (raw == Long.class || raw == long.class) return n.longValue();
            if (raw == Double.class || raw == double.class) return n.doubleValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            if (raw == Short.class || raw == short.class) return n.shortValue();
            if (raw == Byte.class || raw == byte.class) return n.byteValue();
            return n;
        }
        if (raw.isEnum()) {
            for (Object c : raw.getEnumConstants()) {
                if (((Enum<?>) c).name().equals(String.valueOf(tree))) return c;
            }
            return null;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Type elem = typeArg(type, 0);
            List<Object> list = new ArrayList<>();
            if (tree instanceof Map) {
                for (Object v : ((Map<?, ?>) tree).values()) list.add(convert(v, elem));
            } else {
                list.add(convert(tree, elem));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(tree instanceof Map)) return null;
            Type val = typeArg(type, 1);
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) map.put((String) e.getKey(), convert(e.getValue(), val));
            return map;
        }
        // A value that fits no constant of the enum, or is not a node for a map or class, gives
        // null here and in the branches above, instead of the real mapper's DatabaseException.
        if (!(tree instanceof Map)) return null;
        return mapToBean((Map<?, ?>) tree, raw);
    }

    private static Number parseNumber(Object tree) {
        try {
            String s = String.valueOf(tree);
            return s.contains(".") ? (Number) Double.valueOf(s) : (Number) Long.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object mapToBean(Map<?, ?> node, Class<?> c) {
        Object bean = newInstance(c);
        for (Map.Entry<?, ?> e : node.entrySet()) {
            String prop = (String) e.getKey();
            try {
                Field f = c.getField(prop);
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    Object v = convert(e.getValue(), f.getGenericType());
                    if (v != null || !f.getType().isPrimitive()) f.set(bean, v);
                    continue;
                }
            } catch (Exception ignored) {
            }
            Method setter = findSetter(c, prop);
            if (setter != null) {
                try {
                    Object v = convert(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) setter.invoke(bean, v);
                } catch (Exception ignored) {
                }
            }
        }
        return bean;
    }

    /**
     * Through the no-argument constructor, or else the one with the fewest parameters given default
     * values (0, false, null); the stored fields are set afterwards.
     */
    private static Object newInstance(Class<?> c) {
        // Any declared constructor is taken here, whereas the real mapper throws when a class has
        // no no-argument constructor.
        Constructor<?> best = null;
        for (Constructor<?> ctor : c.getDeclaredConstructors()) {
            if (best == null || ctor.getParameterCount() < best.getParameterCount()) best = ctor;
        }
        try {
            best.setAccessible(true);
            Class<?>[] types = best.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == boolean.class) args[i] = false;
                else if (types[i] == char.class) args[i] = (char) 0;
                else if (types[i].isPrimitive()) args[i] = convert(0L, types[i]);
            }
            return best.newInstance(args);
        } catch (Exception e) {
            throw new DatabaseException("Class " + c.getName() + " can not be created: " + e);
        }
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        return Object.class;
    }

    private static Type typeArg(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (args.length > i) return args[i];
        }
        return Object.class;
    }
}
