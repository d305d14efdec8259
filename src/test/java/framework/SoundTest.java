/*
 * Checks that Sound.VolumeControl turns a linear volume into decibels on a gain control, pinning
 * zero to the control's minimum.
 */
package framework;

import static org.junit.jupiter.api.Assertions.*;

import javax.sound.sampled.FloatControl;

import org.junit.jupiter.api.Test;

class SoundTest
{
   
   @Test
   void aVolumeSetsTheGainInDecibelsWithZeroAtItsMinimum()
   {
      // The empty anonymous body is required because FloatControl's constructor is protected.
      FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB")
      {
      };
      Sound.VolumeControl volume = new Sound.VolumeControl(gain);
      volume.setValue(0.5f);
      assertEquals(-6.02f, gain.getValue(), 0.01f);
      volume.setValue(0f);
      assertEquals(-80f, gain.getValue());
   }
   
}
