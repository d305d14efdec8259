package evtalix.game;

import framework.Animation;
import framework.Sprite;

import java.awt.Graphics2D;

import evtalix.Resources;

public class Player extends Sprite implements Entity {

	public static float speed = 1f;
	public static float jumpLengthInTiles = 2f; // horizontal length of jump
	public static float jumpHeightInTiles = 1.5f; // height of jump
	public static final int halfWidth = 8, halfHeight = 16;
	
	/**
	 * Set once per player from the static settings, so later changes to the statics only reach
	 * players created afterwards.
	 */
	private final float jumpLength = jumpLengthInTiles * Tile.WIDTH;
	private final float jumpHeight = jumpHeightInTiles * Tile.HEIGHT;
	
	public final int unitTime = 320; // this is used to generate common misc times
	
	/**
	 * jump time is unitTime for every tile of jump length.
	 * 
	 * gravity and inital velocity are chosen so that the jump peaks at jumpHeight
	 * halfway through jumpTime:
	 * g = 8*jumpHeight/(jumpTime^2)
	 * v1 = 4*jumpHeight/(jumpTime)
	 */
	private final int jumpTime = (int)(unitTime*jumpLengthInTiles);
	
	/**
	 * With the defaults: jumpHeight = 48, jumpTime = 640, so gravity = 384/409600 = 0.0009375.
	 */
	private final float gravity = 8*jumpHeight/(jumpTime*jumpTime);
	/**
	 * Negative because y grows downwards; -0.3 with the defaults. It reaches zero after
	 * 0.3/0.0009375 = 320, which is half of jumpTime.
	 */
	private final float jumpVelocity = -4*jumpHeight/jumpTime;

	private Tile floor = null;
	private Tile touching = null;
	
	private float vx = 0.1f;
	private float vy = 0.0f;
	
	private boolean wasWalking = true;
	private boolean climb = false;
	
	private int justGotOffALadderSoIDontFeelLikeGettingOnAnotherRightAway = 0;
	
	private Screen screen;
	
	/**
	 * Faces right by default: vx starts at +0.1 pixels per time unit and is negated when facing
	 * left.
	 */
	protected Player(Screen screen, float x, float y, boolean facingRight) {
		this.screen = screen;
		this.x = x;
		this.y = y;
		if(!facingRight)
			vx *= -1;
	}
	
	/**
	 * Player responds to "die", within this method anyway.
	 */
	public void message(String message, String[] args, Entity from) {
		if(message.equals("die"))
			state = DEAD;
	}
	
	public String getID() {
		return null;
	}
	
	public void update(int time) {
		// Counts down once per update, so a value of 15 blocks climbing for 15 updates.
		if(justGotOffALadderSoIDontFeelLikeGettingOnAnotherRightAway > 0) justGotOffALadderSoIDontFeelLikeGettingOnAnotherRightAway--;
		state.update(time);
		// action() sets this when jumping, so walking() stays true until the next update.
		wasWalking = false;
		super.update(time);
		setFlipped(vx < 0);
		// what about left and right boundaries?
		int yMax = screen.getGrid().yMax();
		// Dies once the player falls two rows past the grid's yMax row. For example, yMax 10 gives
		// y > 384.
		if(y > (yMax+2)*Tile.HEIGHT)
			state = DEAD;
	}
	
	public void draw(Graphics2D g) {
		// this should work, but it's not a clean solution. Refactor later.
		Animation animation = state.getAnimation();
		// WON and DEAD return null, so the last animation stays on screen.
		if(animation != null)
			setAnimation(animation);
		super.draw(g);
	}
	
	private void startClimbing(Tile tile) {
		climb = false; // should never be true unless we're on a ladder
		int dirY;
		// The ladder above is checked first, so when there are ladders both above and below, the
		// player climbs up.
		if(screen.getTile(tile.xLeft,tile.yTop-Tile.HEIGHT).hasLadder()) {
			dirY = -1;
		} else if(screen.getTile(tile.xLeft,tile.yTop+Tile.HEIGHT).hasLadder()) {
			dirY = 1;
		} else {
			return;
		}
		// getTile never returns null, so CLIMBING can call hasLadder on this tile directly.
		touching = screen.getTile(tile.xLeft,tile.yTop+dirY*Tile.HEIGHT);
		int dirX = 0;
		if(vx > 0)
			dirX = 1;
		else if(vx < 0)
			dirX = -1;
		float offset = dirX*(x-tile.centreX());
		// Snaps to the ladder column so that CLIMBING only moves y.
		x = tile.centreX();
		state = CLIMBING;
		// 32/320 = 0.1 pixels per time unit, which is one tile per unitTime.
		vy = dirY*Tile.HEIGHT/(float)unitTime;
	}
	
	private final State WALKING = new State() {
		public Animation anim = Resources.createAnimation("player-right");		
		public void update(int time) {
			// The floor can stop being solid under the player. The falling step runs in the same
			// update, so no time is lost.
			if(floor == null || !floor.solid()) {
				floor = null;
				state = FALLING;
				state.update(time);
				return;
			}
			float dx = vx*time;
			int dir = 0;
			if(dx > 0)
				dir = 1;
			else if(dx < 0)
				dir = -1;
			float edgeX = x + dir*halfWidth;
			float nextEdgeX = edgeX + dx;
			// test head collison
			Tile nextTile = screen.getTile(nextEdgeX, y);
			if(nextTile != null) {
				// make sure we aren't on a slope, and are actually moving onto a wall
				if(nextTile.solid() && nextTile.nearWall(dir)) {
					// Both distances are measured along the walking direction. wallEdgeDist is how
					// far the edge would overshoot the wall.
					float wallDist = dir*(edgeX - nextTile.nearX(dir));
					float wallEdgeDist = dir*(nextEdgeX - nextTile.nearX(dir));
					if(wallDist <= 0 && wallEdgeDist >= 0) {
						// Mirrors the overshoot back. For example, with dir 1, edge 60, wall 64
						// and dx 6, the overshoot is 2 and x moves by 2, leaving the edge 2 short
						// of the wall.
						x += dx - dir*2*wallEdgeDist;
						y = floor.top(x)-halfHeight;
						vx *= -1;
						return;
					}
				}
				touching = nextTile;
			}
			// test floor collision
			float nextX = x+dx;
			// Leaving the floor's span: first try a rising slope on the same row, then a step down
			// one row, otherwise fall.
			if(floor.left() > nextX || floor.right() < nextX) {
				Tile stepTile = screen.getTile(nextX,y);
				if(stepTile != null && stepTile.solid() && stepTile.slopingUp(dir)) {
					floor = stepTile;
				} else {
					Tile stepDownTile = screen.getTile(nextX,y+Tile.HEIGHT);
					if(stepDownTile != null && stepDownTile.solid() && !stepDownTile.slopingUp(dir) &&
							stepDownTile.left() <= nextX && stepDownTile.right() >= nextX)
						floor = stepDownTile;
					else {
						floor = null;
						state = FALLING;
						return;
					}
				}
			}
			// test for win
			if(touching != null) {
				float centreX = touching.centreX();
				// The win and ladder checks only fire once the player passes the touched tile's
				// centre in the walking direction.
				if(dir*(nextX-centreX)>=0) {
					if(touching.type() == Tile.TARGET) {
						x = centreX;
						floor = null;
						state = WON;
						return;
					}
					if(touching.hasLadder()) { // this is where we climb ladders
						// Climbing has to be requested before the centre is crossed. Otherwise
						// touching is cleared, and action() jumps instead.
						if(climb) {
							startClimbing(touching);
							return;
						} else
							touching = null;
					}
				}
			}
			x += dx;
			// Keeps the feet on the floor surface, following slopes.
			y = floor.top(x)-halfHeight;
		}
		public Animation getAnimation() {
			return anim;
		}
	};
	
	private final State WON = new State() {				
		public void update(int time) {
			// touching still holds the target tile set in WALKING.
			x = touching.centreX();
			y = touching.centreY();
		}
		public Animation getAnimation() {
			return null;
		}
	};
	
	private final State DEAD = new State() {				
		public void update(int time) {
			// do nothing
		}
		public Animation getAnimation() {
			return null;
		}
	};
	
	private final State CLIMBING = new State() {
		public Animation anim = Resources.createAnimation("player-climb");
		public void update(int time) {
			float dy = vy*time;
			int dir = 0;
			if(dy > 0)
				dir = 1;
			else if(dy < 0)
				dir = -1;
			y += dy;
			// Triggers when y passes the centre of the tile being climbed towards.
			if(dir*(y-touching.centreY()) >= 0) { // reached a tile exactly
				Tile nextLadder = screen.getTile(x,y+dir*Tile.HEIGHT);
				// If the next tile has no ladder: a solid tile reverses the climb, otherwise the
				// player gets off onto solid ground or falls.
				if(!nextLadder.hasLadder()) {
					// if not a ladder, do the following
					if(touching.solid()) {
						vy *= -1;
						touching = screen.getTile(x,y+dir*-1*Tile.HEIGHT);
						return;
					} else {
						Tile below = screen.getTile(x,y+Tile.HEIGHT);
						if(below != null && below.solid()) {
							floor = below;
							state = WALKING;
							// Stops action() from grabbing the same ladder again right away.
							justGotOffALadderSoIDontFeelLikeGettingOnAnotherRightAway = 15;
						} else
							state = FALLING;
						touching = null;
						vy = 0;
						return;
					}
				}
				touching = nextLadder;
			}
		}
		public Animation getAnimation() {
			return anim;
		}
	};

	private final State FALLING = new State() {
		public Animation falling = Resources.createAnimation("player-falling");
		public Animation jumping = Resources.createAnimation("player-jumping");
		public void update(int time) {
			float dx = vx*time;
			int dir = 0;
			if(dx > 0)
				dir = 1;
			else if(dx < 0)
				dir = -1;
			// Uses constant-acceleration displacement, and vy becomes the velocity at the end of
			// the step.
			float dy = vy*time+gravity*time*time/2;
			vy += gravity*time; // update final vy
			// test wall collision first
			if(dy < 0) { // we are moving up
				float headY = y+dy-halfHeight;
				Tile tile = screen.getTile(x,headY);
				Tile testTile = screen.getTile(x+dx+halfWidth,headY);
				float headGap = -1;
				if(tile != null && tile.solid()) {
					float bottom = tile.bottom();
					if(headY < bottom) // then we have a collision
						headGap = bottom - headY;
				}
				// After a head hit, the rest of the step is a fall from rest with downward vy.
				if(headGap >= 0) {
					float vyBefore = vy - gravity*time;
					// this is messy, but from s = ut + 1/2*at^2 => at^2+2vt-2s = 0
					float timeUntilHit = (-vyBefore - (float)Math.sqrt(vyBefore*vyBefore + 2*gravity*headGap))/gravity;					
					float timeFalling = time - timeUntilHit;
					// compute how much we fall
					dy += headGap + gravity*timeFalling*timeFalling/2f;
					// compute future vy
					vy = (gravity*timeFalling);
				}
			}
			if(dy > 0) { // we are moving down
				float footY = y+dy+halfHeight;
				float floorGap = -1;
				// Tests the tile at body height first so that a slope the body has sunk into is
				// caught, then the tile at the feet.
				Tile tile = screen.getTile(x+dx,y+dy);
				if(tile != null && tile.solid())				
					floorGap = footY - tile.top(x+dx);
				else {
					tile = screen.getTile(x+dx,footY);
					if(tile != null && tile.solid())
						floorGap = footY - tile.top(x+dx);
				}
				// The x range check makes a pillar's narrower span apply.
				if(floorGap >= 0 && tile.left() <= x+dx && tile.right() >= x+dx) {
					dy -= floorGap;
					vy = 0;
					floor = tile;
					// The rest of this update still runs, so a wall bounce can happen in the same
					// step as landing.
					state = WALKING;
				}
			}
			float sideX = x+dir*halfWidth;
			float sideNextX = sideX + dx;
			Tile tile = screen.getTile(sideNextX, y+dy-halfHeight);	
			float wallGap = -1;
			if(tile != null && tile.solid()) {
				wallGap = dir*(sideNextX-tile.nearX(dir));
				// A rising slope with solid ground under the side edge is a ramp, not a wall.
				if(tile.slopingUp(dir)) { // check that we haven't hit a wall
					Tile tile2 = screen.getTile(sideX, y+dy+halfHeight);
					if(tile2 != null && tile2.solid())
						wallGap = -1;
				}
			} else {
				// Probes 2 pixels above the feet for a wall face that is low down.
				tile = screen.getTile(sideNextX, y+dy+halfHeight-2);
				if(tile != null && tile.solid() && tile.nearWall(dir)) {
					wallGap = dir*(sideNextX-tile.nearX(dir));
					Tile tile2 = screen.getTile(sideX, y+dy+halfHeight);
					if(tile2 != null && tile2.solid())
						wallGap = -1;
				}
			}
			if(wallGap>=0) {
				// Same mirror bounce as in WALKING.
				dx -= dir*2*wallGap;
				vx *= -1;				
			}
			x += dx;
			y += dy;
			// WALKING uses this on later updates for the win and ladder checks.
			touching = screen.getTile(x+dir*halfWidth, y);
		}
		public Animation getAnimation() {
			// vy >= 0 means not rising.
			if(vy >= 0)
				return falling;
			return jumping;
		}
	};
	
	
	// Update State
	interface State {
		void update(int time);
		Animation getAnimation();
	}

	/**
	 * Must stay below the state fields, because field initialisers run in text order.
	 */
	private State state = FALLING;
	
	public boolean won() {
		return state == WON;
	}
	
	public boolean dead() {
		return state == DEAD;
	}
	
	public boolean walking() {
		return state == WALKING || wasWalking;
	}
	
	public boolean action() {
		// Only a walking player can climb or jump.
		if(state != WALKING) return false;
		// if on a ladder, then we want to climb up... how do we know what direction?
		if(touching != null && touching.hasLadder() && justGotOffALadderSoIDontFeelLikeGettingOnAnotherRightAway <= 0) {
			climb = true;
			return true;
		}
		wasWalking = true;
		state = FALLING;
		// Starts the jump at -0.3 with the default settings.
		vy = jumpVelocity;
		floor = null;
		touching = null;
		return true;
	}

}
