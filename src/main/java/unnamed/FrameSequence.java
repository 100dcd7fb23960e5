/*
 * Steps through one row of a shared sequence table, where each row holds a loop count followed by
 * frame/delay pairs, starting at index 1. update moves to the next pair once more than the current
 * delay has passed, and ready is true only on calls that advanced.
 */
package unnamed;

public final class FrameSequence implements Updatable {
	private int[] frames;
	private int[][] sequences;

	private int sequence;
	private int index;
	private int loops;
	private int lastTime;

	private boolean ready;
	private boolean finished;
	
	public static FrameSequence create(int[] frames, int[][] sequences,
			int sequenceIndex) {
		
		return new FrameSequence(frames, sequences, sequenceIndex, 1);
	}

	public FrameSequence forSequence(int sequenceIndex) {
		return new FrameSequence(frames, sequences, sequenceIndex, 1);
	}
	
	private FrameSequence(int[] frames, int[][] sequences,
			int sequenceIndex, int index) {
		
		this.frames = frames;
		this.sequences = sequences;
		this.sequence = sequenceIndex;
		this.index = index;
		
		this.loops = 0;
		this.finished = false;
		this.ready = true;
	}

	public int[] getFrames() {
		return frames;
	}

	public boolean isReady() {
		return ready;
	}
	
	public int currentFrame() {
		return sequences[sequence][index];
	}

	public void update(int currentTime) {
		if (lastTime == 0) {
			lastTime = currentTime;
		} else  {
			int deltaTime = currentTime - lastTime;
			
			// With row {2, 7, 100, 8, 50}, frame 7 shows until more than 100 time units pass, then
			// frame 8.
			if (deltaTime > sequences[sequence][index + 1]) {
				ready = true;
				lastTime = currentTime;
				
				if (index < sequences[sequence].length - 2) {
					index += 2;
				} else {
					loops++;
					
					// A loop count of zero repeats forever; otherwise the last frame stays once
					// that many loops have run.
					if (sequences[sequence][0] == 0) {
						index = 1;
					} else if (loops == sequences[sequence][0]) {
						finished = true;
					} else {
						index = 1;
					}
				}
			} else {
				ready = false;
			}
		}
	}
}
