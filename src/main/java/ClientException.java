/**
 * Checked failure of a client operation that callers must handle, such as applying the table
 * mode in ResourceCache.applyTableMode.
 */
final class ClientException extends Exception {
}
