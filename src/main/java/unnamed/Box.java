/*
 * Draws a rectangular frame with an optional solid fill and an optional border. The border comes
 * from rotated corner and edge image tiles once setImages has supplied both images; otherwise it
 * is three nested rectangles. paint leaves the color, clip and translation of the Graphics as it
 * found them. Subclasses get the public geometry fields, which they can move or resize before the
 * next paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Box {
	public int x;
	public int y;
	public int width;
	public int height;
	
	public int padding;
	public int inset;
	
	public boolean hasBorder;
	public int borderColor;
	
	public boolean hasFill;
	public int fillColor;
	
	private Image cornerImage;
	private Image edgeImage;
	private boolean hasImages;
	
	public boolean clipping;
	
	public Box(int x, int y, int width, int height, int padding, int inset,
			boolean hasBorder, int borderColor, boolean hasFill, int fillColor, boolean clipping) {
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.padding = padding;
		this.inset = inset;
		
		this.hasBorder = hasBorder;
		this.borderColor = borderColor;
		
		this.hasFill = hasFill;
		this.fillColor = fillColor;
		
		this.clipping = clipping;
	}
	
	/**
	 * Image mode is on only when both images are non-null; passing a null turns it back off.
	 */
	public void setImages(Image cornerImage, Image edgeImage) {
		this.cornerImage = cornerImage;
		this.edgeImage = edgeImage;
		
		hasImages = (this.cornerImage != null && this.edgeImage != null);
	}
	
	public void paint(Graphics graphics) {
		if (hasFill) {
			// The caller's color is saved and restored so the fill does not leak into later
			// drawing.
			int previousColor = graphics.getColor();
			
			graphics.setColor(fillColor);
			graphics.fillRect(x, y, width, height);
			graphics.setColor(previousColor);
		}
		
		if (hasBorder) {
			if (hasImages) {
				int previousX = graphics.getClipX();
				int previousY = graphics.getClipY();
				int previousWidth = graphics.getClipWidth();
				int previousHeight = graphics.getClipHeight();
				
				// The clip cuts off edge tiles that run past the box, and the translation lets
				// every tile below use box-relative coordinates.
				graphics.setClip(x, y, width, height);
				graphics.translate(x, y);

				int edgeWidth = edgeImage.getWidth();
				int edgeHeight = edgeImage.getHeight();
				// Tiles are laid from 0 while the offset stays within this limit, so the last tile
				// may overhang. For example, width 40, corner 8 and edge 8 give offsets 0, 8, 16,
				// 24 and 32, covering 0 to 40.
				int lineWidth = width - cornerImage.getWidth();
				int lineHeight = height - cornerImage.getWidth();
				
				for (int i = 0; i <= lineWidth; i += edgeWidth) {
					graphics.drawRegion(edgeImage, 0, 0, edgeWidth, edgeHeight,
							Sprite.TRANS_NONE, i, 0, 0);
					
					// The bottom edge is the top tile turned 180 degrees and anchored by its
					// bottom-left corner to the box's bottom line.
					graphics.drawRegion(edgeImage, 0, 0, edgeWidth, edgeHeight,
							Sprite.TRANS_ROT180, i, height, Graphics.LEFT | Graphics.BOTTOM);
				}
				
				for (int i = 0; i <= lineHeight; i += edgeWidth) {
					graphics.drawRegion(edgeImage, 0, 0, edgeWidth, edgeHeight,
							Sprite.TRANS_ROT270, 0, i, 0);
					
					// Turned 90 degrees, the tile is edgeHeight wide, so this puts its right side
					// on the box's right edge.
					graphics.drawRegion(edgeImage, 0, 0, edgeWidth, edgeHeight,
							Sprite.TRANS_ROT90, width - edgeHeight, i, 0);
				}
				
				// The corners are drawn after the edges so they cover the edge tiles' ends.
				graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(),
						Sprite.TRANS_NONE, 0, 0, 0);
				
				graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(),
						Sprite.TRANS_ROT90, width, 0, Graphics.TOP | Graphics.RIGHT);
				
				graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(),
						Sprite.TRANS_ROT180, width, height, Graphics.BOTTOM | Graphics.RIGHT);
				
				graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(),
						Sprite.TRANS_ROT270, 0, height, Graphics.BOTTOM | Graphics.LEFT);
				
				// The translation and clip are undone in reverse order, back to the caller's
				// state.
				graphics.translate(-x, -y);
				graphics.setClip(previousX, previousY, previousWidth, previousHeight);
			} else {
				// no border images: draw a plain rectangular frame
				int previousColor = graphics.getColor();
				
				graphics.setColor(borderColor);
				// With width - 1 and height - 1, this outline covers exactly width by height
				// pixels.
				graphics.drawRect(x, y, width - 1, height - 1);
				
				// The middle ring, one pixel outside, takes the fill color, or black when there is
				// no fill, so it separates the two border-colored rings.
				graphics.setColor(hasFill ? fillColor : 0);
				graphics.drawRect(x - 1, y - 1, width + 1, height + 1);
				
				graphics.setColor(borderColor);
				graphics.drawRect(x - 2, y - 2, width + 3, height + 3);
				
				graphics.setColor(previousColor);
			}
		}
	}
}
