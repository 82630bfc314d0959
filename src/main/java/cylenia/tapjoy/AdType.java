/*
 * Declares an empty public class with no fields or methods.
 */
package cylenia.tapjoy;

public class AdType {
}
