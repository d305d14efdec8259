/*
 * Empty tile that is never solid; INSTANCE offers a shared object.
 */
package evtalix.game;

class BlankTile extends Tile { // nothingness

	public BlankTile() {
	}

	public boolean solid() {
		return false;
	}

	public static BlankTile INSTANCE = new BlankTile();
	
}
