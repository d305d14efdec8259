package framework;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Iterator;

/** object that provides information about the position and 
 * state of the mouse button(s) (e.g., down or not). To determine the state
 * of the mouse button(s) at a particular moment, this object must
 * be added as either a listener to the component in question or notified
 * of events from an object listening to that component. There are several methods
 * in this class that return information about the state of a button, whether it
 * "happened" or not. This is one of two ways to access information about the state 
 * of a given button at any particular time (pressed or released). The other way is to 
 * ask the object if a mouse button is currently pressed or not. This framework
 * is specifically designed to allow you to ask multiple questions of the mouse
 * within a single render/update cycle and get the same answers, until the mouse motion
 * state is changed (update() is called again). So for example, you will 
 * get the same answer each time you ask if the user clicked the mouse. This ensures
 * that all parts of the game get the correct mouse state information. For example, when
 * determining if the mouse is over a particular object, the object can correctly test the MouseState object
 * without having to worry about if any other part of the update cycle used the MouseState for the
 * same purpose and changed it. Otherwise, the object testing the mouse state would have to be at
 * the top of the update method, before everything else that uses the mouse. This way other
 * modules that need to test for if the mouse is down (for example) will have the correct value
 * even if another module already used the query to determine if the mouse was down.
 * On each call to the update method, the model for storing the mouse
 * state is updated to reflect whatever mouse events happened since the last update.
 * This keeps track of the full list of mouse events (position, button pressed/release, etc.) 
 * that occured since the last update, so that even if multiple mouse buttons get pressed/released
 * in between calls to update, that information will be captured and available for querying.
 */
public class MouseState implements MouseListener, MouseMotionListener, MouseWheelListener {
	
	/** the backing store for all events received by the mouse state. Each update
	 * this is used to modify the state of this object */
	private MouseEventStore eventStore = new MouseEventStore();
	
	/** state about each of the mouse button's status */
	private boolean leftDown, middleDown, rightDown,
					leftClicked, middleClicked, rightClicked;
	/**
	 * Set only by a left-button press whose click count is two or more, so a triple click also
	 * counts.
	 */
	private boolean doubleClicked;	
	
	/** the state of the wheel */
	private int wheelRotation;
	/**
	 * Stays false until the first event reaches update(). After that, any event other than
	 * MOUSE_EXITED makes it true.
	 */
	private boolean overComponent = false;
	private Point position = new Point();
	private Point movement = new Point();
	
	/**
	 * Receives nothing until it is added as a mouse, motion and wheel listener, or until events
	 * are forwarded to it.
	 */
	public MouseState() {
	}
	
	/** update the internal state of the mouse, based on the collected mouse 
	 * events that have occurred since the last update. */
	public void update() {
		MouseEvent event;
		// The button "down" flags are not reset here. They carry over between cycles until a
		// matching release arrives, while the clicked flags and wheel rotation cover only one
		// cycle.
		Iterator itr = eventStore.getEvents().iterator();
		
		//reset the state, at least for events that could have happened
		//since the last update call
		leftClicked = middleClicked = rightClicked
					= doubleClicked = false;
		wheelRotation = 0;
				
		// Starts as a copy of the last position, so a cycle with no events yields a movement of
		// (0,0).
		Point newPosition = new Point(position);
		while(itr.hasNext()) {
			event = (MouseEvent)itr.next();
			// Every event moves the position, including entered, exited, press and wheel events.
			// The last event's point wins.
			newPosition = event.getPoint();
			int eventId = event.getID();
			//if the event was a button press
			if(eventId == MouseEvent.MOUSE_PRESSED) {
				int button = event.getButton();
				if(button == MouseEvent.BUTTON1) {
					leftDown = true;
					leftClicked = true;
					if(event.getClickCount() >= 2) {
						doubleClicked = true;
					}
				}
				else if(button == MouseEvent.BUTTON2) {
					middleDown = true;
					middleClicked = true;
				}
				else if(button == MouseEvent.BUTTON3) {
					rightDown = true;
					rightClicked = true;
				}
			}
			else if(eventId == MouseEvent.MOUSE_RELEASED) {
				int button = event.getButton();
				if(button == MouseEvent.BUTTON1)
					leftDown = false;
				else if(button == MouseEvent.BUTTON2)
					middleDown = false;
				else if(button == MouseEvent.BUTTON3)
					rightDown = false;
			}
			else if(eventId == MouseEvent.MOUSE_WHEEL) {
				// Rotations from all wheel events in the cycle are summed. For example, -1, -1 and
				// +1 give -1.
				wheelRotation += ((MouseWheelEvent)event).getWheelRotation();
			}
			//this should be last; this way when you check overComponent
			//you're checking if that hold true just AFTER the event
			//took place.
			if(eventId == MouseEvent.MOUSE_EXITED) {
				overComponent = false;
			}
			else {
				// Any event but an exit, including presses and wheel turns, counts as being over
				// the component.
				overComponent = true;
			}
		}
		
//		basically works, but if the mouse enters and exits such that you never get a move
//		event to update the new position, then we won't know where the mouse went.
//		Another alternative to try is to not update the position with entered and exited
//		events, but just zero out the movement and assume the movement isn't changing
//		while the mouse is gone. 

		
		//re-compute the mouse movement  - 
		//exactly how far the mouse moved during this update cycle
		movement.x = newPosition.x - position.x;
		// Movement is measured between update calls, not per event. For example, a position of
		// (10,20) and a last event at (15,18) give (5,-2).
		movement.y = newPosition.y - position.y;
		
		//update the current position  -
		//position is either the new mouse position (if we got an event)
		//or the original position.
		position.setLocation(newPosition);
	}
	
	/**
	 * whether or not the left mouse button was pressed during
	 * this update cycle.
	 */
	public boolean leftClicked() {
		return leftClicked;
	}
	
	/**
	 * whether or not the middle mouse button was pressed during
	 * this update cycle.
	 */
	public boolean middleClicked() {
		return middleClicked;
	}
	/**
	 * whether or not the right mouse button was pressed during
	 * this update cycle.
	 */
	public boolean rightClicked() {
		return rightClicked;
	}
	
	/**
	 * whether or not a double-click event was done with the left mouse
	 * button during this update cycle. (double-clicking the right or
	 * middle mouse button will not cause this method to return true.)
	 */
	public boolean doubleClicked() {
		return doubleClicked;
	}
	
	/**
	 * whether or not the left mouse button is held down as of
	 * this update cycle.
	 */
	public boolean leftDown() {
		return leftDown;
	}
	/**
	 * whether or not the middle mouse button is held down as of
	 * this update cycle.
	 */
	public boolean middleDown() {
		return middleDown;
	}
	/**
	 * whether or not the right mouse button is held down as of
	 * this update cycle.
	 */
	public boolean rightDown() {
		return rightDown;
	}
	
	/**
	 * get the position the mouse is at within the component. If the position cannot
	 * be determined (such as if the mouse is currently not over the component tracked
	 * by this mouse state object), then this method will return null.
	 * @return the component-based position of the mouse, or null if it cannot be determined
	 */
	public Point getPosition() {
		// Returns a copy, so callers cannot change the stored position.
		return overComponent ? new Point(position) : null;
	}
	
	/**
	 * get the position of the mouse cursor at the last update, regardless of
	 * whether or not the mouse is currently within the component. 
	 * @return the component-based position of the mouse
	 */
	public Point getLastKnownPosition() {
		return new Point(position);
	}
	/**
	 * returns the x position of the mouse, relative to the component.
	 * if the mouse isn't currently over the component, then this method returns
	 * -1.
	 * @return the x position of the mouse, or -1 if it cannot be determined.
	 */
	public int getX() {
		// -1 only signals "outside". The last known coordinates are still kept in position.
		return overComponent ? position.x : -1;
	}
	
	/**
	 * returns the y position of the mouse, relative to the component.
	 * if the mouse isn't currently over the component, then this method returns
	 * -1.
	 * @return the y position of the mouse, or -1 if it cannot be determined.
	 */
	public int getY() {
		return overComponent ? position.y : -1;
	}
	/**
	 * get the amount of movement that the mouse cursor went through during
	 * the last update cycle.
	 */
	public Point getMovement() {
		return new Point(movement);
	}
	/**
	 * like a call to getMovement().x<br>
	 * get the amount of movement in the x direction that the mouse cursor went 
	 * through during the last update cycle.
	 */
	public int getDX() {
		return movement.x;
	}
	/**
	 * like a call to getMovement().y<br>
	 * get the amount of movement in the y direction that the mouse cursor went 
	 * through during the last update cycle.
	 */
	public int getDY() {
		return movement.y;
	}
	/**
	 * get the amount of forwards/backwards movement ("rotation" when a mouse wheel
	 * is turned) of the mouse wheel during the last update cycle.
	 */
	public int getWheelRotation() {
		return wheelRotation;
	}
	
	
	
	//support methods for passing in mouse and mouse motion events.
	public void mouseClicked(MouseEvent e) {
	}
	/**
	 * Listener callbacks only queue events. The queried state changes only on the next update().
	 */
	public void mouseEntered(MouseEvent e) {
		eventStore.mouseEntered(e);
	}
	public void mouseExited(MouseEvent e) {
		eventStore.mouseExited(e);
	}
	public void mousePressed(MouseEvent e) {
		eventStore.mousePressed(e);
	}
	public void mouseReleased(MouseEvent e) {
		eventStore.mouseReleased(e);
	}
	public void mouseDragged(MouseEvent e) {
		eventStore.mouseDragged(e);
	}
	public void mouseMoved(MouseEvent e) {
		eventStore.mouseMoved(e);
	}
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		eventStore.mouseWheelMoved(e);
	}
}
