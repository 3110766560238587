/**
 * The loading stage the client is in.
 */
final class LoadProgress {
	/**
	 * null until the first stage is entered.
	 */
	static LoadingStage currentStage;
}
