/**
 * The all-true visibility grid that a frame drawn without culling uses (SoundFilter.volumeMap):
 * ParticleSprite.renderScene makes it on first use, at the size of the map then loaded, and keeps
 * it, so it must go when another map is finished.
 */
final class VolumeUnused {

	/**
	 * Drops the grid (MapRegion.clearTileFlags, when a scene's map is finished), so that the next
	 * frame drawn without culling makes it again at the new map's size.
	 */
	static final void release() {
		// Nulling the shared field is the whole step, so renderScene's make-on-first-use rebuilds
		// the grid, and a second call changes nothing more.
		SoundFilter.volumeMap = null;
	}
}
