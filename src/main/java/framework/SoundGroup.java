package framework;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sound.sampled.Clip;

/** 
 * sound group can be used to group together multiple Sound objects so that they can
 * be controlled as a group. Each sound is mapped to a name that it is 
 * accessed via within the group, then all sounds attached to this group
 * can be paused, resumed, stopped, muted, have their volume changed, etc.
 * as a group. This is an open-ended class; there is no exhaustive list
 * created of the kind of actions that the framework might want to do
 * with a group of sound objects, so it is expected that subclasses of this
 * class will perform various actions. This class does provide however,
 * some basic support for actions that might be used to control
 * a group of sound objects.
 */
public class SoundGroup {
	/** the sounds in this group, keyed by name */
	private Map sounds;

	/**
	 * Setters apply these only to sounds already in the group. Sounds added later keep their own
	 * settings.
	 */
	private boolean mute = false;
	private float volume = 1.0f; 
	
	public SoundGroup() {
		this.sounds = new HashMap();
	}
	
	public void addSound(Sound sound) {
		// Keyed by the Sound object, so getSound(String) cannot find it, but group-wide actions
		// still include it.
		sounds.put(sound, sound); 
	}
	
	public void addSound(Sound sound, String name) {
		// Reusing a name replaces the previous sound in the group.
		sounds.put(name, sound); 
	}
	
	public void loadSound(URL soundURL, String soundName) throws IOException {
		loadSound(soundURL, soundName, false);
	}
	
	public void loadSound(URL url, String name, boolean createImmediately)
			throws IOException {
		Sound sound = new Sound(url);
		sounds.put(name, sound);
		// Prepares a line now instead of on first play.
		if (createImmediately)
			sound.prepare();
	}
	
	public Sound getSound(String soundName) {
		// Returns null for an unknown name.
		return (Sound) sounds.get(soundName);
	}
	
	public Clip getClip(String soundName) {
		// An unknown name throws a NullPointerException here.
		return getSound(soundName).getClip();
	}
	
	public Collection getAllSounds() {
		// A live view backed by the map, so it reflects later additions.
		return sounds.values();
	}
	
	public void pauseAll() {
		for (Iterator i = sounds.values().iterator(); i
				.hasNext();) {
			Sound sound = (Sound) i.next();
			sound.pauseAll();
		}
	}
	
	public void resumeAll() {
		for (Iterator i = sounds.values().iterator(); i
				.hasNext();) {
			Sound sound = (Sound) i.next();
			sound.resumeAll();
		}
	}
	
	public void stopAll () {
		for (Iterator i = sounds.values().iterator();
				i.hasNext();) {
			Sound sound = (Sound) i.next();
			sound.stopAll();
		}
	}
	
	public boolean isMuted() {
		return mute;
	}
	
	public void setMuted(boolean mute) {
		this.mute = mute;
		for (Iterator i = sounds.values().iterator(); i
				.hasNext();) {
			Sound sound = (Sound) i.next();
			sound.setMuted(mute);
		}
	}
	
	public float getVolume() {
		return volume;
	}
	
	public void setVolume(float volume) {
		this.volume = volume;
		for (Iterator i = sounds.values().iterator(); i
				.hasNext();) {
			Sound sound = (Sound) i.next();
			sound.setVolume(volume);
		}
	}
}
