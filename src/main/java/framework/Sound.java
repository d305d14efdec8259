package framework;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/** takes an audio file and turns it into a Sound object.
 * once something is a Sound object, it can be played, and the audio data used to make
 * the Sound object can be modified (current relevant modification is muting and volume 
 * control, which affect the audio data of all clips that play this sound). Clip objects
 * that play an instance of this object are loaded when they need to be (and backed
 * onto a set of Clips, and then disposed when no longer needed. This class
 * also provides basic control over multiple clips of the same sound (for example, pauseAll(),
 * which pauses all currently active clips of this sound then resumes it when
 * resumeAll() is called.
 */
public class Sound {
	/**
	 * Shared by every Sound. It holds idle clips whose lines can be closed to free a line for any
	 * sound that cannot get one. It is also the lock of all the lists, which the audio event
	 * thread changes too.
	 */
	private static final LinkedList allInactive = new LinkedList();
	/**
	 * Idle clips of this sound. They are handed out before any new line is opened.
	 */
	private final LinkedList thisInactive = new LinkedList();	
	private final LinkedList active = new LinkedList();
	/**
	 * Filled by pauseAll(). A clip leaves this list when it starts again or is closed through
	 * close().
	 */
	private final LinkedList paused = new LinkedList();
	/**
	 * The whole decoded audio is kept in memory, and every line of this sound is opened on this
	 * same array.
	 */
	private byte[] bytes;
	private AudioFormat format;
	private boolean mute = false;
	/**
	 * A linear amplitude, where 1.0 is unity gain (0 dB).
	 */
	private float volume = 1.0f; 

	/**
	 * The constructors wrap UnsupportedAudioFileException in an IOException that keeps the cause,
	 * so callers handle one exception type.
	 */
	public Sound(File file) throws IOException {
		try (AudioInputStream stream = AudioSystem.getAudioInputStream(file)) {
			init(stream);
		} catch (UnsupportedAudioFileException e) {
			IOException ioe = new IOException("Unsupported audio file");
			ioe.initCause(e);
			throw ioe;
		}
	}
	
	public Sound(InputStream stream) throws IOException {
		try {
			init(AudioSystem.getAudioInputStream(stream));
		} catch (UnsupportedAudioFileException e) {
			IOException ioe = new IOException("Unsupported audio file");
			ioe.initCause(e);
			throw ioe;
		}
	}
	
	public Sound(URL url) throws IOException {
		try (AudioInputStream stream = AudioSystem.getAudioInputStream(url)) {
			init(stream);
		} catch (UnsupportedAudioFileException e) {
			IOException ioe = new IOException("Unsupported audio file");
			ioe.initCause(e);
			throw ioe;
		}
	}
	
	public Sound(AudioInputStream stream) throws IOException {
		init(stream);
	}
	
    /** create a Sound object from the specified input stream. The sound
	 * will be "remixed" if the current Java installation doesn't support
	 * the specified format.
	 */
	private void init(AudioInputStream stream) throws IOException {
		format = stream.getFormat();
		
		// checks that we can play this format
		// if we can't. . .
		if (!AudioSystem.isLineSupported(new DataLine.Info(Clip.class, format))) {
			// then try to "remix" this stream (converting it into 
			// a format we can play)

			if (!AudioSystem.isConversionSupported(AudioFormat.Encoding.PCM_SIGNED, format))
				throw new IOException("This audio stream cannot be converted to a playable format");
				
			// Only the encoding is requested. AudioSystem picks the remaining format parameters.
			stream = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, stream);
			format = stream.getFormat();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The frame size can be unspecified (negative). Falling back to 1 keeps the buffer
		// non-empty.
		int frameSize = format.getFrameSize();
		if (frameSize <= 0)
			frameSize = 1;
		// Holds 1024 whole frames. For example, 16-bit stereo (4-byte frames) gives a 4096-byte
		// buffer.
		byte[] buffer = new byte[1024 * frameSize];
		for (;;) {
			int length = stream.read(buffer);
			if (length == -1)
				break;
			out.write(buffer, 0, length);
		}
		bytes = out.toByteArray();
	}
    
    /**
     * Returns the stored array itself. Any change affects lines opened afterwards.
     */
    public byte[] getBytes() {
        return bytes;
    }
    
		public AudioFormat getFormat() {
		return format;
	}
	
	public void prepare() {
		// The new clip is discarded, but its opened line stays in the idle lists, so a later
		// getClip() reuses it.
		getClip();
	}
	
	public void start() {
		getClip().start();
	}
	
	public Clip getClip() {
		// Each call returns a new wrapper. It may take over an idle line of this sound rather than
		// open a new one.
		return new SoundClip();
	}
	
	public void pauseAll() {
		// Clips are stopped after being recorded. Their STOP events then move them out of active.
		synchronized (allInactive) {
			paused.addAll(active);
		}
		stopAll();
	}
	
	public void resumeAll() {
		// Iterates over a copy because a START event calls started(), which removes the clip from
		// paused.
		LinkedList copy;
		synchronized (allInactive) {
			copy = new LinkedList(paused);
		}
		for (Iterator i = copy.iterator(); i
				.hasNext();) {
			Clip c  = (Clip) i.next();
			c.start();
		}
	}
	
	public void stopAll() {
		// Iterates over a copy because a STOP event calls stopped(), which removes the clip from
		// active.
		LinkedList copy;
		synchronized (allInactive) {
			copy = new LinkedList(active);
		}
		for (Iterator i = copy.iterator(); i
				.hasNext();) {
			Clip c  = (Clip) i.next();
			c.stop();
		}
	}
	
	public Collection getPausedClips() {
		return Collections.unmodifiableCollection(paused);
	}
	
	public Collection getActiveClips() {
		return Collections.unmodifiableCollection(active);
	}

	private void opened(SoundClip clip) {
		synchronized (allInactive) {
			allInactive.addLast(clip);
			thisInactive.addLast(clip);
		}
	}
	
	private void started(SoundClip clip) {
		synchronized (allInactive) {
			allInactive.remove(clip);
			thisInactive.remove(clip);
			paused.remove(clip);
			active.add(clip);
		}
	}
	
	private void stopped(SoundClip clip) {
		// Stopped clips go to the back, so the oldest idle clips are taken or reclaimed first.
		synchronized (allInactive) {
			allInactive.addLast(clip);
			thisInactive.addLast(clip);
			active.remove(clip);
		}
	}
	
	/** Called when the underlying line of a SoundClip reports that it was closed */
	private void internalClipClosed(SoundClip clip) {
		synchronized (allInactive) {
			allInactive.remove(clip);
			thisInactive.remove(clip);
		}
	}
	
	/** Called when a SoundClip is closed by user code; a new SoundClip takes over its line */
	private void externalClipClosed(SoundClip clip) {
		// The line stays open. A new wrapper takes it over and goes to the front so it is reused
		// first. This must run before deactivate(), which clears the old wrapper's line. A clip
		// that has no line any more leaves no wrapper behind.
		synchronized (allInactive) {
			allInactive.remove(clip);
			thisInactive.remove(clip);
			paused.remove(clip);
			active.remove(clip);
			if (clip.getInternalClip() == null)
				return;
			SoundClip newClip = new SoundClip(clip);
			allInactive.addFirst(newClip);
			thisInactive.addFirst(newClip);
		}
	}
	
	private Clip getInternalClip() {
		synchronized (allInactive) {
			if (thisInactive.size() > 0) {
				// The old wrapper is detached so that it no longer drives the line it gave up. The
				// line itself stays open.
				SoundClip clip = (SoundClip) thisInactive.removeFirst();
				allInactive.remove(clip);
				Clip line = clip.getInternalClip();
				clip.deactivate();
				return line;
			}
			else
				return newInternalClip(true);
		}
	}
	
	/**
	 * When no line is free, the oldest idle clip of any sound is closed once and the request
	 * retried. The clip's CLOSE event removes it from its own sound's idle list. The method
	 * returns null if the retry also fails, and the SoundClip then stays unopened.
	 */
	private Clip newInternalClip(boolean retry) {
		try {
			Clip clip = (Clip) AudioSystem.getLine(
					new DataLine.Info(Clip.class, format));
			clip.open(format, bytes, 0, bytes.length);
			// A new line takes on the current mute and volume settings.
			getMuteControl(clip).setValue(mute);
			getVolumeControl(clip).setValue(volume);
			return clip;
		}
		catch (LineUnavailableException e) {
			if (retry && allInactive.size() > 0) {
				((SoundClip) allInactive.removeFirst()).getInternalClip().close();
				return newInternalClip(false);
			}
			return null;
		}
	}
	
	public boolean isMuted() {
		return mute;
	}
	
	/**
	 * Paused clips are stopped and therefore sit in thisInactive, so they are covered here too.
	 */
	public void setMuted(boolean mute) {
		this.mute = mute;
		synchronized (allInactive) {
			for (Iterator i = thisInactive.iterator(); i
					.hasNext();) {
				Clip clip = (Clip) i.next();
				getMuteControl(clip).setValue(mute);
			}
			for (Iterator i = active.iterator(); i
					.hasNext();) {
				Clip clip = (Clip) i.next();
				getMuteControl(clip).setValue(mute);
			}
		}
	}
	
	public float getVolume() {
		return volume;
	}
	
	public void setVolume(float volume) {
		this.volume = volume;
		synchronized (allInactive) {
			for (Iterator i = thisInactive.iterator(); i
					.hasNext();) {
				Clip clip  = (Clip) i.next();
				getVolumeControl(clip).setValue(volume);
			}
			for (Iterator i = active.iterator(); i
					.hasNext();) {
				Clip clip = (Clip) i.next();
				getVolumeControl(clip).setValue(volume);
			}
		}
	}
	
	private static BooleanControl getMuteControl(Line line) {
		return (BooleanControl) line.getControl(
				BooleanControl.Type.MUTE);
	}
	
	private static FloatControl getVolumeControl(Line line) {
		// Each call wraps the line's MASTER_GAIN in a new linear-scale control.
		return new VolumeControl(line);
	}
	
	// 20log_10(x)
	static private float amp2db(float amp) {
		// For example, 0.5 gives about -6.02 dB and 1.0 gives 0 dB.
		return 20f*(float)(Math.log(amp) / Math.log(10));
	}
	
	// 10^(x/20)
	static private float db2amp(float db) {
		// For example, -6 dB gives about 0.501 and +6 dB gives about 1.995.
		return (float)Math.pow(10, db/20f);
	}
	
	/**
	 * Shows the MASTER_GAIN control (in dB) as a linear amplitude. The range runs from 0 to
	 * db2amp(max gain), so a maximum of about 6.02 dB allows up to 2.0.
	 */
	static class VolumeControl extends FloatControl {
		private FloatControl gainControl;
		
		public VolumeControl(Line line) {
			this((FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN));
		}
		
		public VolumeControl(FloatControl gainControl) {
			super(FloatControl.Type.VOLUME,
					0f,
					db2amp(gainControl.getMaximum()),
					Float.MIN_VALUE,
					gainControl.getUpdatePeriod(),
					1,
					"");
			// The check follows super() because Java requires the super call to come first.
			if (gainControl.getType() != FloatControl.Type.MASTER_GAIN)
				throw new IllegalArgumentException("Control is not of type MASTER_GAIN");
			this.gainControl = gainControl;
		}
		
		public float getValue() {
			return db2amp(gainControl.getValue());
		}
		
		public void setValue(float value) {
			// Out-of-range values are clamped to the range rather than rejected.
			value = clamp(value);
			// Amplitude 0 is minus infinity dB, so the gain stops at its minimum.
			gainControl.setValue(Math.max(amp2db(value), gainControl.getMinimum()));
		}
		
		public void shift(float from, float to, int microseconds) {
			from = clamp(from);
			to = clamp(to);
			gainControl.shift(Math.max(amp2db(from), gainControl.getMinimum()),
					Math.max(amp2db(to), gainControl.getMinimum()), microseconds);
		}
		
		private float clamp(float value) {
			if (value >= getMaximum())
				return getMaximum();
			else if (value <= getMinimum())
				return getMinimum();
			else
				return value;
		}
	}
	
	/**
	 * The wrapper handed to users. It keeps the position and loop points while it has no line, so
	 * it can attach to another pooled line later.
	 */
	private class SoundClip implements Clip, LineListener {
		private final LinkedList listeners = new LinkedList();
		private Clip clip;
		private int loopStart = 0;
		/**
		 * -1 is the Clip convention for looping to the last frame.
		 */
		private int loopEnd = -1;
		/**
		 * A value of -1 means the position was last set in microseconds while detached, and
		 * timePos applies instead.
		 */
		private int framePos = 0;
		private long timePos = 0;
		
		private SoundClip() {
			open();
		}
		
		private SoundClip(SoundClip c) {
			super();
			// The wrapper takes over an existing line without calling opened().
			// externalClipClosed() adds it to the lists itself.
			open(c.clip, false);
		}
		
		private Clip getInternalClip() {
			return clip;
		}
		
		public void open() {
			// Opening an attached clip only rewinds it.
			if (isOpen()) {
				clip.setFramePosition(0);
				return;
			}
			open(Sound.this.getInternalClip(), true);
		}
		
		private void open(Clip clip, boolean internal) {
			// A null line (none available) leaves the wrapper detached, so isOpen() stays false.
			if (clip == null)	
				return;
			this.clip = clip;
			this.clip.setFramePosition(0);
			this.clip.setLoopPoints(loopStart, loopEnd);
			this.clip.addLineListener(this);
			processLineEvent(new LineEvent(this, LineEvent.Type.OPEN, 0));
			if (internal)
				opened(this);
		}
		
		public void close() {
			externalClipClosed(this);
			deactivate();
		}
		
		private void deactivate() {
			// Only this wrapper is detached. Its listeners receive CLOSE, while the underlying
			// line stays open for reuse.
			if (clip == null)
				return;
			clip.stop();
			clip.removeLineListener(this);
			processLineEvent(new LineEvent(this,
					LineEvent.Type.CLOSE,
					getFramePosition()));
			clip = null;
		}
		
		public void start() {
			// A detached clip is reattached to a line and restored to its saved position before it
			// plays.
			if (!isOpen()) {
				open();
				if (!isOpen())
					return;
				if (framePos >= 0)
					clip.setFramePosition(framePos);
				else
					clip.setMicrosecondPosition(timePos);
			}
			clip.start();
		}
		
		public void loop() {
			loop(-1);
		}
		
		public void loop(int count) {
			if (!isOpen()) {
				open();
				if (!isOpen())
					return;
				if (framePos >= 0)
					clip.setFramePosition(framePos);
				else
					clip.setMicrosecondPosition(timePos);
			}
			clip.loop(count);
		}

		public void open(AudioFormat format, byte[] data, int offset, int bufferSize) throws LineUnavailableException, IllegalStateException {
			// The audio data always comes from the owning Sound.
			throw new IllegalStateException("SoundClip already has audio data");
		}
		
		public void open(AudioInputStream stream) throws LineUnavailableException, IOException, IllegalStateException {
			throw new IllegalStateException("SoundClip already has audio data");
		}
		
		public void setLoopPoints(int start, int end) {
			loopStart = start;
			loopEnd = end;
			if (clip != null)
				clip.setLoopPoints(start, end);
		}
		
		public void setFramePosition(int frame) {
			framePos = frame;
			if (clip != null) {
				clip.setFramePosition(frame);
				// Keeps both position fields in step while attached.
				timePos = clip.getMicrosecondPosition();
			}
		}
		
		public void setMicrosecondPosition(long microseconds) {
			timePos = microseconds;
			if (clip != null) {
				clip.setMicrosecondPosition(microseconds);
				framePos = clip.getFramePosition();
			}
			else
				framePos = -1;
		}

		public void addLineListener(LineListener line) {
			listeners.add(line);
		}

		public void removeLineListener(LineListener line) {
			listeners.remove(line);
		}

		public void update(LineEvent event) {
			LineEvent.Type type = event.getType();
			// Line events are resent with this wrapper as the source, so user listeners never see
			// the pooled line.
			processLineEvent(new LineEvent(this,
					type,
					event.getFramePosition()));
			if (type.equals(LineEvent.Type.START))
				started(this);
			else if (type.equals(LineEvent.Type.STOP))
			{
				// The position is saved on STOP so that it survives losing the line.
				framePos = clip.getFramePosition();
				timePos = clip.getMicrosecondPosition();
				stopped(this);
			}
			else if (type.equals(LineEvent.Type.CLOSE)) {
				// Fired when the line itself is closed, for example when another sound reclaims
				// it.
				internalClipClosed(this);
				clip.removeLineListener(this);
				clip = null;
			}
		}
		
		public void processLineEvent(LineEvent event) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				final LineListener listener = (LineListener) i.next();
				listener.update(event);
			}
		}
		
		public int getFramePosition() {
			// framePos may be -1 while detached if the position was set in microseconds.
			return clip != null ? clip.getFramePosition() : framePos;
		}

		public long getLongFramePosition() {
			return clip != null ? clip.getLongFramePosition() : framePos;
		}

		public long getMicrosecondPosition() {
			return clip != null ? clip.getMicrosecondPosition() : timePos;
		}

		public int getFrameLength() {
			return clip != null ? clip.getFrameLength() : -1;
		}

		public long getMicrosecondLength() {
			return clip != null ? clip.getMicrosecondLength() : -1;
		}
		
		public Line.Info getLineInfo() {
			return clip != null ? clip.getLineInfo() : null;
		}

		public boolean isOpen() {
			return clip != null ? clip.isOpen() : false;
		}

		public Control[] getControls() {
			return clip != null ? clip.getControls() : new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return clip != null ? clip.isControlSupported(control) : false;
		}

		public Control getControl(Control.Type control) {
			return clip != null ? clip.getControl(control) : null;
		}

		public void drain() {
			if (clip != null) clip.drain();
		}

		public void flush() {
			if (clip != null) clip.flush();
		}

		public void stop() {
			if (clip != null) clip.stop();
		}

		public boolean isRunning() {
			return clip != null ? clip.isRunning() : false;
		}

		public boolean isActive() {
			return clip != null ? clip.isActive() : false;
		}

		public AudioFormat getFormat() {
			return clip != null ? clip.getFormat() : Sound.this.getFormat();
		}

		public int getBufferSize() {
			return clip != null ? clip.getBufferSize() : 0;
		}

		public int available() {
			return clip != null ? clip.available() : 0;
		}

		public float getLevel() {
			return clip != null ? clip.getLevel() : 0f;
		}
	}
}
