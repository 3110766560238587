/** Marks the level holders (SceneHelper2) that the shared instance slots keep. */
interface Updatable {
}
