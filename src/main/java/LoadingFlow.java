/**
 * The loading stages in the order the client passes them.
 */
final class LoadingFlow {
	/** Made once by LoadingStage.createAll; the first is where loading starts. */
	static LoadingStage[] stages;
}
