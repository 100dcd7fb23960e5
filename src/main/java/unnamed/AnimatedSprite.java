/*
 * Shows a Sprite whose displayed frame is driven by a FrameSequence. setAnimation installs the
 * sequence's frames, and each update call advances the sequence, copying its current frame to the
 * sprite only when isReady reports true.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedSprite extends Sprite implements Updatable {
    private FrameSequence animation;
    
    public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }

    /**
     * Copies the sprite and, when the source has an animation, gives the copy one built by
     * forSequence(frameWidth).
     */
    public AnimatedSprite(AnimatedSprite original, int frameWidth) {
        super(original);
        if (original.animation != null) {
            this.setAnimation(original.animation.forSequence(frameWidth));
        }
    }

    /**
     * The animation must not be null, because its frames are read immediately.
     */
    public void setAnimation(FrameSequence animation) {
        this.animation = animation;
        super.setFrameSequence(this.animation.getFrames());
        super.setFrame(this.animation.currentFrame());
    }

    public void update(int time) {
        if (this.animation != null) {
            this.animation.update(time);
            // The visible frame changes only when the sequence reports ready, not on every update.
            if (this.animation.isReady()) {
                super.setFrame(this.animation.currentFrame());
            }
        }
    }
}
