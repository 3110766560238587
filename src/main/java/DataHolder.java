/**
 * The base of TableHolder, a holder of shared static tables. The first commit uses no member of
 * it: its tables are TableHolder's own statics.
 */
abstract class DataHolder {
}
