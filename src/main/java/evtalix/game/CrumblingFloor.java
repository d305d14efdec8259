package evtalix.game;

import framework.Animation;

import java.awt.Image;

import evtalix.Resources;

public class CrumblingFloor extends SolidTile {

	private int timer;
	
	private Animation anim = null;
	
	protected CrumblingFloor(TileData data, Screen screen, int x, int y) {
		super(data, screen, x, y);
	}

	public void update(int delta) {
		if (anim != null) {
			anim.update(delta);
			return;
		}
		if (timer > 0) {
			timer -= delta;
			if (timer <= 0) crumble();
			return;
		}
		Player player = screen.getPlayer();
		if (!player.walking()) return;
		float x = player.getX();
		// The player counts as standing here within a tile-wide, tile-high window ending at yTop.
		if (x < xLeft || x > xLeft + Tile.WIDTH) return;
		float y = player.getY();
		if (y < yTop - Tile.HEIGHT || y > yTop) return;
		// Once started, the countdown ignores the player, and crumble() fires when it reaches
		// zero.
		timer = 320;
	}
	
	public void crumble() {
		// Each crumble lowers the tile id. Below CRUMBLING_1 the break animation starts and solid()
		// turns false.
		id--;
		if (id < Tile.CRUMBLING_1)
			anim = Resources.createAnimation("crumbling floor crumbles");
	}
	
	public Image getImage() {
		if (anim == null)
			return Resources.getTileImage(id);
		if (anim.isRunning())
			return anim.getImage();
		return null;
	}
	
	public boolean solid()
	{
		return anim == null;
	}
}
