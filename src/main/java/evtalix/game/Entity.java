/*
 * Something that takes named events with arguments from a sender, and has an ID.
 */
package evtalix.game;

public interface Entity {
	public void message(String event, String[] args, Entity sender);
	
	public String getID();
}
