/*
 * Loads a sound file into one of 32 audio channels and plays it with a volume for each side. The
 * arguments are a channel counted from 1, a file name relative to the interpreter's directory, and
 * the nested optionals mode, left volume and right volume, each allowed only after the one before
 * it. The channel is released before its player is fetched, and the player is then given the file,
 * the volumes and a completion listener.
 */
package com.velritix.basiccore.commands;

import android.media.MediaPlayer;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

import java.io.IOException;

public class PlaySoundCommand extends Opcode {

    public PlaySoundCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        int channel = machine.readInt() - 1;
        // Channel 1 maps to index 0 and channel 32 to index 31; 0 and 33 are rejected.
        if (channel < 0 || channel >= 32) {
            machine.error(R.string.ERR_INVALIDAUDIOCHANNEL);
            return -4;
        }
        machine.expect(44);
        String filename = machine.readString();
        float volRight = 1.0f, volLeft = 1.0f;
        boolean wait = true;
        if (machine.peek() == 44) {
            machine.expect(44);
            int mode = machine.readInt();
            if (mode == 0) {
                wait = true;
            } else if (mode == 1) {
                wait = false;
            } else {
                machine.error(R.string.ERR_INVALIDAUDIOMODE);
                return -4;
            }
            if (machine.peek() == 44) {
                machine.expect(44);
                volLeft = (float) machine.readDouble();
                // Each volume must lie between 0 and 1 before the curve from SetAudioVolumeCommand
                // is applied.
                if ((volLeft < 0) || (volLeft > 1)) {
                    machine.error(R.string.ERR_INVALIDVOLUME);
                    return -4;
                }
                if (machine.peek() == 44) {
                    machine.expect(44);
                    volRight = (float) machine.readDouble();
                    if ((volRight < 0) || (volRight > 1)) {
                        machine.error(R.string.ERR_INVALIDVOLUME);
                        return -4;
                    }
                }
            }
        }

        // Apply the volume curve to the given volumes
        volLeft = SetAudioVolumeCommand.volumeCurve(volLeft);
        volRight = SetAudioVolumeCommand.volumeCurve(volRight);

        if (!machine.isSkipping()) {
            // The name is resolved against machine.getDirectory() before the existence check, so
            // the error message carries the full path.
            filename = FileIO.stripDoubleSlash(machine.getDirectory() + "/" + filename);
            if (!FileIO.isFile(filename)) {
                machine.error(R.string.ERR_INVALIDAUDIOFILE, filename);
                return -4;
            }
            // The channel is released before getMediaPlayer, so the file is loaded into the player
            // returned afterwards; a null player ends with -4 and no message.
            machine.releaseChannel(channel);
            final MediaPlayer player = machine.getMediaPlayer(channel);
            if (player == null)
                return -4;
            try {
                player.setDataSource(filename);
            } catch (IllegalArgumentException e) {
                machine.error(R.string.ERR_OPENINGAUDIOFILE, e.getMessage());
                return -4;
            } catch (IllegalStateException e) {
                return -2;
            } catch (IOException e) {
                machine.error(R.string.ERR_OPENINGAUDIOFILE, e.getMessage());
                return -4;
            }
            player.setVolume(volLeft, volRight);
            try {
                player.prepare();
            } catch (IllegalStateException e) {
                return -2;
            } catch (IOException e) {
                machine.error(R.string.ERR_OPENINGAUDIOFILE, e.getMessage());
                return -4;
            }

            // The listener finds the owning channel by scanning all 32 slots. A looping channel
            // seeks to 0 and restarts, falling back to a release if that throws; any other channel
            // is released.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    for (int i = 0; i < 32; i++) {
                        if (machine.getMediaPlayer(i) == mp) {
                            if (machine.isLooping(i)) {
                                try {
                                    mp.seekTo(0);
                                    mp.start();
                                } catch (Exception e) {
                                    machine.releaseChannel(i);
                                }
                            } else {
                                machine.releaseChannel(i);
                            }
                            return;
                        }
                    }
                    // A player that no channel holds is stopped, reset and released directly, and
                    // any exception is ignored.
                    try {
                        mp.stop();
                        mp.reset();
                        mp.release();
                    } catch (Exception e) {
                    }
                }
            });

            // Only mode 0 (wait true) starts playback here; with mode 1 the player is prepared but
            // not started.
            if (wait) {
                try {
                    player.start();
                } catch (Exception e) {
                }
            }
            return -2;
        }
        return -4;
    }
}
