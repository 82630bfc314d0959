/*
 * Delivers Intents within one process to receivers registered by action, matching each receiver's
 * IntentFilter and handing the intent over later on the main thread. dispatch looks up the
 * registrations for the intent's action, collects those whose filter matches into a
 * PendingBroadcast, and posts message 1 to DispatchHandler. The handler calls deliverPendingFor,
 * which drains the pending queue and calls each receiver's onReceive. The receivers map and the
 * actionReceivers index must stay in step, and both are guarded, together with pending, by locking
 * the receivers map. disable stops dispatching and drops every registration.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ironsource.StringHelper;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class BroadcastDispatcher {
    /**
     * Guards lazy creation of the shared instance in getInstance.
     */
    private static final Object lock;
    private static BroadcastDispatcher instance;
    private static int seedA;
    private static int seedB;
    private static long key;
    private static int[] keyWords;
    /**
     * Each receiver maps to the filters it was registered with. This map's monitor also guards
     * actionReceivers and pending.
     */
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receivers;
    /**
     * Index from action string to the registrations listening for it. unregisterReceiver removes
     * an action's entry once its list is empty, so a present key always has at least one
     * registration.
     */
    private final HashMap<String, ArrayList<Registration>> actionReceivers;
    /**
     * Broadcasts that dispatch has matched but that have not yet been delivered. deliverPending
     * drains this list on the handler thread.
     */
    private final ArrayList<PendingBroadcast> pending;
    private final Handler handler;
    private final Context appContext;
    /**
     * While false, dispatch returns false without looking at any filter.
     */
    private boolean enabled;

    static {
        seedA = 1;
        // The keys are set first, so the string helpers have them before any instance exists.
        initKeys();
        lock = new Object();
        int word = seedA;
        seedB = (word + 77) % 128;
        if ((word + 77) % 2 != 0) {
            int k = 72 / 0;
        }
    }

    private BroadcastDispatcher(final Context context) {
        this.enabled = true;
        this.receivers = new HashMap<BroadcastReceiver, ArrayList<IntentFilter>>();
        this.actionReceivers = new HashMap<String, ArrayList<Registration>>();
        this.pending = new ArrayList<PendingBroadcast>();
        this.appContext = context;
        // The handler is bound to the main looper, so delivery runs on the main thread whichever
        // thread called dispatch.
        this.handler = new DispatchHandler(this, context.getMainLooper());
    }

    /**
     * The first call creates the instance from the application context, so the singleton never
     * holds an Activity. Later calls ignore their context and return that same instance.
     */
    public static BroadcastDispatcher getInstance(final Context context) {
        synchronized (BroadcastDispatcher.lock) {
            if (BroadcastDispatcher.instance == null) {
                BroadcastDispatcher.instance = new BroadcastDispatcher(context.getApplicationContext());
            }
            return BroadcastDispatcher.instance;
        }
    }

    private void unregisterAll() {
        synchronized (this.receivers) {
            // This iterates over a copy because unregisterReceiver removes keys from receivers,
            // and removing while walking the live key set would throw
            // ConcurrentModificationException. Re-entering the receivers lock inside
            // unregisterReceiver is allowed because Java monitors are reentrant.
            for (final BroadcastReceiver broadcastReceiver : new HashMap<>(this.receivers).keySet()) {
                this.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    /**
     * Static entry point that DispatchHandler calls for message 1, so it runs on the main looper.
     */
    public static void deliverPendingFor(final BroadcastDispatcher broadcastDispatcher) {
        seedA = (seedB + 15) % 128;
        broadcastDispatcher.deliverPending();
        seedB = (seedA + 15) % 128;
    }

    /**
     * After this, dispatch returns false and every registration is gone. Broadcasts already in
     * pending are not cleared and are still delivered, because each PendingBroadcast holds its own
     * registration list.
     */
    public final synchronized void disable() {
        seedA = (seedB + 15) % 128;
        this.enabled = false;
        this.unregisterAll();
        seedB = (seedA + 25) % 128;
    }

    /**
     * The loop repeats because a receiver may dispatch again from onReceive, which adds to
     * pending. For example, if two broadcasts are queued, both are copied and delivered; if one
     * receiver dispatched a third, the next pass delivers it; the pass after that finds size 0 and
     * returns.
     */
    private void deliverPending() {
        while (true) {
            final int size;
            final PendingBroadcast[] array;
            synchronized (this.receivers) {
                size = this.pending.size();
                if (size <= 0) {
                    return;
                }
                // Copying and clearing under the lock lets other threads keep adding to pending
                // while this snapshot is delivered.
                array = new PendingBroadcast[size];
                this.pending.toArray(array);
                this.pending.clear();
            }
            // receivers are called outside the lock
            for (int i = 0; i < size; ++i) {
                final PendingBroadcast pendingBroadcast = array[i];
                for (int j = 0; j < pendingBroadcast.registrations.size(); ++j) {
                    final Registration registration = pendingBroadcast.registrations.get(j);
                    // Each receiver gets the application context and the same Intent object the
                    // caller passed to dispatch. An exception from onReceive leaves
                    // deliverPending, so the rest of the snapshot is not delivered in that pass.
                    registration.receiver.onReceive(this.appContext, pendingBroadcast.intent);
                }
            }
        }
    }

    public final synchronized void enable() {
        seedA = (seedB + 25) % 128;
        this.enabled = true;
        final int step = seedA + 73;
        seedB = step % 128;
        if (step % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Removes the receiver's filters. Then, for every action of every filter, it drops each
     * Registration whose receiver is this same object, compared by identity. For a receiver that
     * was never registered, it returns without changing anything.
     */
    private void unregisterReceiver(final BroadcastReceiver broadcastReceiver) {
        synchronized (this.receivers) {
            final ArrayList<IntentFilter> list = this.receivers.remove(broadcastReceiver);
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); ++i) {
                final IntentFilter intentFilter = list.get(i);
                for (int j = 0; j < intentFilter.countActions(); ++j) {
                    final String value = intentFilter.getAction(j);
                    final ArrayList<Registration> list2 = this.actionReceivers.get(value);
                    if (list2 != null) {
                        for (int k = 0; k < list2.size(); ++k) {
                            if (list2.get(k).receiver == broadcastReceiver) {
                                // k-- makes up for the shift after remove, so the next element is
                                // not skipped. With [A, B] both belonging to this receiver, A is
                                // removed at index 0, k goes to -1 and then back to 0, and B is
                                // checked.
                                list2.remove(k--);
                            }
                        }
                        // Empty lists are removed, so that dispatch for that action finds null and
                        // returns false.
                        if (list2.size() <= 0) {
                            this.actionReceivers.remove(value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a string of the same length as s, where each char is XORed with n times its index and
     * with key. The shared StringKeys state is only touched inside its lock.
     */
    private static String decryptString(final String s, final int n) {
        char[] value = null;
        if (s != null) {
            value = s.toCharArray();
        }
        synchronized (StringKeys.lock) {
            StringKeys.mult = n;
            final char[] dest = new char[value.length];
            StringKeys.pos = 0;
            while (StringKeys.pos < value.length) {
                dest[StringKeys.pos] = (char)((int)value[StringKeys.pos] ^ (StringKeys.mult * StringKeys.pos) ^ BroadcastDispatcher.key);
                StringKeys.pos++;
            }
            return new String(dest);
        }
    }

    /**
     * Returns true only when at least one registration for the intent's action matched and was
     * queued. It returns false when disabled, when no one listens for the action, or when no
     * filter matches. Delivery happens later, on the handler.
     */
    public final boolean dispatch(final Intent intent) {
        // This string is passed as the logTag argument of IntentFilter.match below.
        final String intern = decryptString("", View.MeasureSpec.makeMeasureSpec(0, 0) + 40507).intern();
        if (!this.enabled) {
            return false;
        }
        synchronized (this.receivers) {
            final String action = intent.getAction();
            // resolveTypeIfNeeded gives the MIME type the filter's data type test needs, asking
            // the content resolver for content: URIs.
            final String s3 = intent.resolveTypeIfNeeded(this.appContext.getContentResolver());
            final Uri s4 = intent.getData();
            final String s2 = intent.getScheme();
            final Set<String> set = intent.getCategories();
            // Intent.FLAG_DEBUG_LOG_RESOLUTION
            final boolean b = (intent.getFlags() & 0x8) != 0x0;
            if (b) {
                final float minVolume = AudioTrack.getMinVolume();
                decryptIntString(new int[] {}, 15 - (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1)).intern();
                decryptString("", Color.rgb(0, 0, 0) + 16808447).intern();
                decryptIntString(new int[] {}, TextUtils.getTrimmedLength("") + 11).intern();
                intent.toString();
            }
            // Only registrations indexed under this exact action are tested. Receivers listening
            // only for other actions are never considered.
            final ArrayList<Registration> list = this.actionReceivers.get(intent.getAction());
            if (list != null) {
                if (b) {
                    decryptIntString(new int[] {}, ImageFormat.getBitsPerPixel(0) + 14).intern();
                    list.toString();
                }
                ArrayList<Registration> list2 = null;
                for (int i = 0; i < list.size(); ++i) {
                    final Registration registration = list.get(i);
                    if (b) {
                        decryptIntString(new int[] {}, (android.os.Process.myPid() >> 22) + 24).intern();
                        Objects.toString(registration.filter);
                    }
                    // A registration already queued in this call is skipped. If the same
                    // Registration appears twice in the list, it is still delivered once.
                    if (registration.queued) {
                        if (b) {
                            decryptString("", 7176 - TextUtils.lastIndexOf("", '0', 0, 0)).intern();
                        }
                    }
                    else {
                        // A result of zero or more means the filter matched; a negative value
                        // names why it did not.
                        final int match = registration.filter.match(action, s3, s2, s4, set, intern);
                        if (match >= 0) {
                            if (b) {
                                decryptIntString(new int[] {}, 26 - TextUtils.indexOf("", '0', 0)).intern();
                                Integer.toHexString(match);
                            }
                            if (list2 == null) {
                                list2 = new ArrayList<Registration>();
                            }
                            list2.add(registration);
                            // The flag lives only for this call, because it is reset below before
                            // the broadcast is queued.
                            registration.queued = true;
                        }
                        else if (b) {
                            // the negative codes are IntentFilter's NO_MATCH_* reasons
                            switch (match) {
                                default: {
                                    final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    decryptString("", (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 6310).intern();
                                    break;
                                }
                                case -4: {
                                    final long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    decryptString("", (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 25349).intern();
                                    break;
                                }
                                case -3: {
                                    decryptIntString(new int[] {}, 6 - KeyEvent.getDeadChar(0, 0)).intern();
                                    break;
                                }
                                case -2: {
                                    decryptString("", 36709 - (ViewConfiguration.getEdgeSlop() >> 16)).intern();
                                    break;
                                }
                                case -1: {
                                    final float maxVolume = AudioTrack.getMaxVolume();
                                    decryptString("", 26432 - (maxVolume > 0.0f ? 1 : maxVolume == 0.0f ? 0 : -1)).intern();
                                    break;
                                }
                            }
                            decryptString("", 10937 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern();
                        }
                    }
                }
                if (list2 != null) {
                    for (int j = 0; j < list2.size(); ++j) {
                        // Clearing queued lets later dispatches match these registrations again.
                        list2.get(j).queued = false;
                    }
                    // The intent is queued by reference, so changes the caller makes after
                    // dispatch are seen by the receivers.
                    this.pending.add(new PendingBroadcast(intent, list2));
                    // One pending message is enough, because a single delivery pass drains
                    // everything queued before it runs.
                    if (!this.handler.hasMessages(1)) {
                        this.handler.sendEmptyMessage(1);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Takes the ints two at a time as a left/right block and runs 16 rounds, each XORing left with
     * a key word and mixing a transform of it into right before swapping. The last two key words
     * are folded into the output, each block yields four chars, and the result is cut to n chars.
     * The array must hold an even number of ints. The key schedule comes from a copy of keyWords.
     */
    private static String decryptIntString(final int[] array, final int n) {
        synchronized (BlockCipher.lock) {
            final char[] array2 = new char[4];
            final char[] out = new char[array.length << 1];
            final int[] expandedKey = BroadcastDispatcher.keyWords.clone();
            BlockCipher.pos = 0;
            while (BlockCipher.pos < array.length) {
                final int index = BlockCipher.pos;
                final int i = array[index];
                array2[0] = (char)(i >> 16);
                array2[1] = (char)i;
                final int i2 = array[index + 1];
                array2[2] = (char)(i2 >> 16);
                array2[3] = (char)i2;
                BlockCipher.left = (array2[0] << 16) + array2[1];
                BlockCipher.right = (array2[2] << 16) + array2[3];
                BlockCipher.expandKey(expandedKey);
                for (int round = 0; round < 16; ++round) {
                    BlockCipher.right = BlockCipher.transform(BlockCipher.left ^= expandedKey[round]) ^ BlockCipher.right;
                    final int temp = BlockCipher.left;
                    BlockCipher.left = BlockCipher.right;
                    BlockCipher.right = temp;
                }
                final int last = BlockCipher.left;
                BlockCipher.left = BlockCipher.right;
                BlockCipher.right = last ^ expandedKey[16];
                BlockCipher.left ^= expandedKey[17];
                array2[0] = (char)(BlockCipher.left >>> 16);
                array2[1] = (char)BlockCipher.left;
                array2[2] = (char)(BlockCipher.right >>> 16);
                array2[3] = (char)BlockCipher.right;
                BlockCipher.expandKey(expandedKey);
                final int position = BlockCipher.pos;
                out[position << 1] = array2[0];
                out[(position << 1) + 1] = array2[1];
                out[(position << 1) + 2] = array2[2];
                out[(position << 1) + 3] = array2[3];
                BlockCipher.pos = position + 2;
            }
            return new String(out, 0, n);
        }
    }

    /**
     * Sets the XOR key for decryptString and the key words for decryptIntString. The static
     * initializer calls it before either helper can run.
     */
    public static void initKeys() {
        BroadcastDispatcher.key = -4360010656018485932L;
        BroadcastDispatcher.keyWords = new int[] {};
    }

    /**
     * One matched intent together with the registrations chosen to receive it, kept until
     * deliverPending runs.
     */
    public static final class PendingBroadcast
    {
        final Intent intent;
        final ArrayList<Registration> registrations;

        public PendingBroadcast(final Intent intent, final ArrayList<Registration> registrations) {
            this.intent = intent;
            this.registrations = registrations;
        }
    }

    /**
     * Ties one receiver to one filter. queued is true only while a dispatch call is collecting
     * matches.
     */
    public static final class Registration
    {
        private static int index;
        private static int counter = 1;
        private static char[] table = {};
        private static long mask = 2049797880855010922L;
        IntentFilter filter;
        boolean queued;
        BroadcastReceiver receiver;

        /**
         * Reads n chars of table starting at n2, XORing each with its position times mask and with
         * c. StringCodec's shared position is used only under its lock.
         */
        private static String decryptChars(final char c, final int n, final int n2) {
            synchronized (StringCodec.lock) {
                final char[] dest = new char[n];
                StringCodec.position = 0;
                while (StringCodec.position < n) {
                    dest[StringCodec.position] = (char)((int)Registration.table[n2 + StringCodec.position] ^ (StringCodec.position * Registration.mask) ^ c);
                    ++StringCodec.position;
                }
                return new String(dest);
            }
        }

        @Override
        public final String toString() {
            // The text holds the receiver and its filter, each between fixed labels, and
            // StringHelper.join combines it with one more decoded piece.
            final StringBuilder sb = new StringBuilder(128);
            sb.append(decryptChars((char)(55500 - ImageFormat.getBitsPerPixel(0)), 9 - TextUtils.getOffsetBefore("", 0), ViewConfiguration.getJumpTapTimeout() >> 16).intern());
            sb.append(this.receiver);
            sb.append(decryptChars((char)ExpandableListView.getPackedPositionGroup(0L), ExpandableListView.getPackedPositionType(0L) + 8, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 9).intern());
            sb.append(this.filter);
            final char c = (char)Color.argb(0, 0, 0, 0);
            final int n = 1 - KeyEvent.normalizeMetaState(0);
            final long threadTime = SystemClock.currentThreadTimeMillis();
            final String e = StringHelper.join(decryptChars(c, n, (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 16), sb);
            final int step = Registration.index + 77;
            Registration.counter = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return e;
        }
    }
}
