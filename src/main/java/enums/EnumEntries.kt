package enums

/**
 * An immutable list of enum entries associated with their enum class.
 *
 * Implementation of this interface preserves the order of the entries as defined in the enum class.
 * The returned entries are objects representing specific enum constants of an enum class
 */
public interface EnumEntries<E : Enum<E>> : List<E>
