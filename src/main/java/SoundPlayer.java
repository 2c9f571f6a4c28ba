/*
 * Plays four bundled sound effects through a producer/consumer queue. The constructor loads one
 * realized Player per soundPaths entry and starts a low-priority thread running run(). The play
 * methods append an index to queue under the object lock and notify it. run() takes the indexes in
 * order and hands each to playSound, which stops the previous sound and keeps a minimum gap
 * between sounds. clearQueue drops pending requests and stops any sounding player.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// 音效
public final class SoundPlayer implements Runnable {
 
            /**
             * Order matters: the array position is the index queued by the play methods, and index
             * 3 is the only AMR file.
             */
            public static final String[] soundPaths = {
            "/sound/menu.mid",
            "/sound/levelup.mid",
            "/sound/powerup.mid",
            "/sound/die.amr"};
    private GameCanvas owner;
    /**
     * Holds Integer sound indexes; the synchronized play methods fill it and run() drains it under
     * the same lock.
     */
    private Vector queue; // 记录当前声音播放列表
    private boolean running;
    /**
     * -1 means no player has been started, so playSound has nothing to stop.
     */
    private int currentIndex; // 记录当前正播放的声音

    /**
     * One entry per soundPaths entry; every slot is null if loading failed.
     */
    public Player[] players;
    
            /**
             * Length in milliseconds of the last sound started; with lastPlayTime it blocks new
             * sounds until that sound should have ended. Both are static, so all instances share
             * them.
             */
            public static long playDurationMillis = 0;
            public static long lastPlayTime = 0;

    // 将GameCanvas实例引用存储到变量owner
    public SoundPlayer(GameCanvas gameCanvas) {
                this.players = new Player[soundPaths.length];
        this.owner = gameCanvas;
        queue = new Vector(11);
        loadPlayers(); // 初始化所有播放器并启动播放线程
    }
        
    private void loadPlayers() {

        try {
                        int i = 0;
                        while (i < this.players.length) {
                                System.out.println(">>" + i);
                // Each stream gets the content type of its file: index 3 is AMR and the rest are
                // MIDI.
                Player player = Manager.createPlayer(
                                        getClass().getResourceAsStream(soundPaths[i]), 
                                        ((i == 3) ? "audio/amr" : "audio/midi"));
                                player.setLoopCount(1);
                                // Realizing each player once here means later playback only needs
                                // a rewind and a start.
                                player.realize();
                                this.players[i] = player;
                                ++i;
                        }
                        // Reached only if every player loaded, so sound is enabled and the
                        // consumer thread started only in that case.
                        this.currentIndex = -1;
                        running = true;
            GameCanvas.soundEnabled = true;

                        final Thread thread = new Thread(this);
                        // Minimum priority makes the audio thread yield to the game thread.
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.start();

        } catch (Exception exception) {
            System.out.println("err in loadPlayers>>" + exception);
            GameCanvas.soundEnabled = false;
                        for (int i = 0; i < this.players.length; i++) {
                                if (this.players[i] != null) {
                                        this.players[i].close();
                                }
                                this.players[i] = null;
                        }
                        this.currentIndex = -1;
        }
    }

    /**
     * Each play method only queues its index and wakes run(); nothing is queued while
     * GameCanvas.soundEnabled is false.
     */
    public final synchronized void playMenu() {
        if (GameCanvas.soundEnabled) {
                        queue.addElement(new Integer(0));
                        notify();
                }
    }

    public final synchronized void playLevelUp() {
        if (GameCanvas.soundEnabled) {
                        queue.addElement(new Integer(1));
                        notify();
                }
    }

    public final synchronized void playPowerUp() {
        if (GameCanvas.soundEnabled) {
                        queue.addElement(new Integer(2));
                        notify();
        }
    }

    public final synchronized void playDie() {
        if (GameCanvas.soundEnabled) {
                        queue.addElement(new Integer(3));
                        notify();
                }
    }
    
            /**
             * Queues index 4; playSound ignores any index not below players.length.
             */
            public final synchronized void playReserved() {
                    if (GameCanvas.soundEnabled) {
                                    queue.addElement(new Integer(4));
                                    notify();
                            }
            }
    
            private void playSound(int index) {
                    long curTimeMillis = System.currentTimeMillis();
                    // Drops the request while the previous sound should still be playing. For
                    // example, a duration of 1,500,000 µs gives 1500 ms, so a request 800 ms after
                    // that start returns here.
                    if (curTimeMillis < lastPlayTime + playDurationMillis) {
                            return;
                    }
                    if (index < this.players.length && this.players[index] != null) {
                            try {
                                    // Only one sound plays at a time, so the last started player
                                    // is stopped first.
                                    if (this.currentIndex != -1) {
                                            this.players[this.currentIndex].stop();
                                    }
                                    try {
                                            // Rewinds so a replay starts from the beginning; a
                                            // failure here is logged and playback still goes
                                            // ahead.
                                            this.players[index].setMediaTime(0L);
                                    } catch (Exception ex1) {
                                            System.out.println("err in PlaySound localException1>>" + ex1);
                                    }
                                    // getDuration returns microseconds, hence the /1000; an
                                    // unknown duration of -1 gives 0 by integer division, so no
                                    // gap is enforced.
                                    playDurationMillis = this.players[index].getDuration()/1000;
                                    lastPlayTime = System.currentTimeMillis();
                                    if (index == 0) {
                                            // A loop count of -1 repeats without end, so the menu
                                            // music keeps playing until another sound stops it.
                                            this.players[index].setLoopCount(-1);
                                    }
                                    this.players[index].start();
                                    this.currentIndex = index;
                            } catch (Exception ex2) {
                                    System.out.println("err in PlaySound localException2>>" + ex2);
                            }
                    }
            }
 
    /* (non-Javadoc)
     * Method declared on Runnable.
     */
    public final void run() {
                Integer soundIndex = null;
                while (true) {
                    synchronized(this){
                        try {
                                // Waits with the lock released until a request arrives or running
                                // turns false; the loop guards against wake-ups with nothing
                                // queued, such as the one from clearQueue.
                                while (this.running && this.queue.isEmpty()) {
                                                wait();
                                            }
                                if (!this.running) {
                                                return;
                                            }
                                soundIndex = (Integer) this.queue.firstElement();
                                this.queue.removeElementAt(0);
                        } catch (InterruptedException exception) {
                            System.out.println("err in run>>" + exception);
                        }
                    }
                        // If more than three requests are still waiting after one is taken, the
                        // backlog is discarded; the request just taken still plays.
                        if (this.queue.size() > 3) {
                            this.clearQueue();
                        }
                        // Plays outside the lock so the play methods can keep queueing while a
                        // player starts.
                        playSound(soundIndex.intValue());
                }
    }

    // 清空播放列表
    public final synchronized void clearQueue() {
        try {
            // Zeroing the gap lets the next request play at once.
            lastPlayTime = 0;
            playDurationMillis = 0;
            for (int i = 0; i < players.length; i++) {
                // Only sounding players are stopped.
                if (players[i].getState() == Player.STARTED) {
                    players[i].stop();
                }
            }
            queue.removeAllElements();
            // Wakes run(), which finds the queue empty and waits again.
            notify();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
