/**
 * Worker thread that drains one PacketQueue of scene jobs on its own rendering context. run loops
 * work, which binds the context and takes items while active is false and running is true.
 * SceneActor jobs are drawn, or attached to the host when blocked, and region jobs clear tiles
 * matching this worker's index. When the queue is empty, work records a timestamp and waits.
 * resume sets active to true, which ends draining, releases the context and parks the worker until
 * pause or stop.
 */
final class RenderWorker implements Runnable {

    private volatile boolean active = true;
    private PacketQueue target;
    private long timestamp;
    private volatile boolean running = true;
    private volatile boolean busy = false;
    private Camera2[] buffers;
    private int[] scratch;
    private int index;
    private RenderBase host;

    RenderWorker(int index, RenderBase host) {
        this.buffers = new Camera2[8];
        this.scratch = new int[3];
        this.index = index;
        this.host = host;
    }

    final void resume() {
        this.active = true;
        // The flag is written before the monitor is taken, and work re-checks it inside the
        // monitor before waiting, so a notify cannot be missed.
        synchronized(this) {
            this.notify();
        }
    }

    final void pause() {
        this.active = false;
        synchronized(this) {
            this.notify();
        }
    }

    private final void work() {
        this.host.bindContext(this.index);

        while(!this.active && this.running) {
            if(this.target != null && !this.target.isIdle(32767)) {
                this.busy = true;

                WorkItem item = this.target.take(32767);
                if (item instanceof SceneActor) {
                    SceneActor job = (SceneActor) item;
                    // Deferred jobs are attached through the worker's toolkit instead of drawn here.
                    if (job.blocked) {
                        job.attach(this.host, (byte) 53);
                        continue;
                    }

                    SceneEntity.renderEntity(job, this.buffers);
                    if (PacketQueue.cache != null) {
                        PacketQueue.cache.drawLabel(-256, job.tileX, job.tileY, this.target.name, -16777216, true);
                    }

                    continue;
                }

                // Every item that is not a SceneActor is taken as a RegionJob; any other type
                // throws ClassCastException.
                int level = ((RegionJob) item).level;
                // Only levels 1 to 4 index a grid in TileRenderer4.cachedSprites; jobs for other
                // levels are taken and discarded.
                if (level >= 1 && level <= 4) {
                    GL grid = TileRenderer4.cachedSprites[level - 1];

                    // Scans a square 2*tickCount tiles wide, centred on (countE, targetX),
                    // skipping cells outside the grid.
                    for (int dx = 0; dx < ViewRange.tickCount + ViewRange.tickCount; ++dx) {
                        for (int dz = 0; dz < ViewRange.tickCount + ViewRange.tickCount; ++dz) {
                            if (OcclusionMap.visible[level - 1][dx][dz]) {
                                int x = TextureSlot.countE - ViewRange.tickCount + dx;
                                int z = SelectionState.targetX - ViewRange.tickCount + dz;
                                if (x >= 0 && x < grid.width && z >= 0 && z < grid.length) {
                                    Scene.current.worldToView(x << SceneObject4.sceneCount, grid.getHeight(z, x, (byte) -15), z << SceneObject4.sceneCount, this.scratch);
                                    // A tile is cleared only when LevelSelector.findLevel of its
                                    // projected first coordinate equals index - 1.
                                    if (LevelSelector.findLevel(this.scratch[0]) == this.index - 1) {
                                        grid.clearTile(x, z);
                                    }
                                }
                            }
                        }
                    }
                }

                continue;
            }

            this.busy = false;
            // The timestamp marks when the queue last ran dry.
            this.timestamp = Clock.getAdjustedTime(false);

            synchronized(this) {
                try {
                    if(!this.active && this.running) {
                        this.wait();
                    }
                } catch (InterruptedException e) {
                    // Interrupts are ignored; the loop condition is re-checked.
                    ;
                }
            }
        }

        this.host.resetContext(this.index);

        // After draining ends, the worker waits until pause sets active back to false or stop
        // clears running; run then calls work again.
        while(this.active && this.running) {
            synchronized(this) {
                try {
                    if(this.active && this.running) {
                        this.wait();
                    }
                } catch (InterruptedException e) {
                    ;
                }
            }
        }

    }

    final void setTarget(PacketQueue queue) {
        // Unregisters from the previous queue before registering with the new one, so only one
        // queue reports to this worker.
        if(this.target != null) {
            this.target.setListener((byte)-35, (RenderWorker)null);
        }

        this.target = queue;
        if(this.target != null) {
            this.target.setListener((byte)126, this);
        }

    }

    /**
     * Puts the worker onto the queue of its own strip (SceneFilter.models[index - 1]; none when
     * there are more workers than strips) and lets it take jobs: the start of a scene pass.
     */
    final void reset() {
        this.setTarget(this.index <= PacketSender.counter ? SceneFilter.models[this.index - 1] : null);
        this.pause();
    }

    final boolean isIdle() {
        // Reports idle when there is no queue, or when nothing is being processed and the queue is
        // empty.
        return this.target != null && (this.busy || !this.target.isIdle(32767))?false:true;
    }

    final void stop() {
        // Clearing running ends both loops in work and the loop in run.
        this.active = false;
        this.running = false;
        synchronized(this) {
            this.notify();
        }
    }

    public final void run() {
        while(this.running) {
            this.work();
        }
    }

    final long getTimestamp() {
        return this.timestamp;
    }
}
