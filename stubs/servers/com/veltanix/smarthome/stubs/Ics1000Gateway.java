// Stand-in for the ICS-1000 home gateway (first generation): a plain device on loopback that takes
// the app's text commands over UDP and keeps the state they set.
package com.veltanix.smarthome.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The gateway listens on the loopback broadcast address 127.255.255.255, port 9760, which is where
 * the app broadcasts on the host's 127.0.0.1/8 network, and answers each "NNN,command" line to the
 * sender's port 9761 with "NNN,OK", "NNN,ERR,code,text", "NNN,?V=\"version\"" or
 * "NNN,?W=current,max,today,yesterday;". It only ever answers loopback senders.
 *
 * A phone must be registered before its commands are carried out: an unregistered phone gets
 * "ERR,2" and waits until {@link #pressLinkButton()} is called (pressing it while no phone waits
 * registers the next phone that talks). The registration request "998,@?v" registers at once.
 *
 * Devices are keyed "R1D2" (room 1, device 2). Their state is 0 (off or closed), 1 (on or open) or
 * 2 (stopped); a dim level 1..32 is kept apart. Moods store and recall the states of a room's
 * devices; events hold their actions and run them with their delays; timers are kept, not run.
 *
 * A gateway connected to the cloud stand-in ({@link CloudServer#connect}) has its meter read there
 * too, also once stopped, that is off the phone's local network.
 */
public class Ics1000Gateway {

    public static final int COMMAND_PORT = 9760;
    public static final int REPLY_PORT = 9761;
    public static final String FIRMWARE_VERSION = "1.0.4";

    private static final Pattern DEVICE = Pattern.compile("^R(\\w+?)D(\\w+?)F(.*)$");
    private static final Pattern ROOM = Pattern.compile("^R(\\d+)F(.*)$");
    private static final Pattern QUOTED = Pattern.compile("^\"([^\"]*)\"(.*)$");

    private final Map<String, Integer> states = new HashMap<>();
    private final Map<String, Integer> dimLevels = new HashMap<>();
    private final Map<String, String> locks = new HashMap<>();
    private final Map<String, Map<String, Integer>> moods = new HashMap<>();
    private final Map<String, List<String[]>> events = new LinkedHashMap<>();
    private final Map<String, String> timers = new LinkedHashMap<>();
    private final Map<String, List<ScheduledFuture<?>>> running = new HashMap<>();
    private final Set<String> registered = new HashSet<>();
    private final Set<String> waiting = new HashSet<>();
    private final List<String> received = new ArrayList<>();
    private final int[] meter = { 0, 0, 0, 0 };
    private boolean linkButtonPressed;
    private Integer impulsesPerKwh;
    private Integer timezone;
    private String location;
    private String display;

    private DatagramSocket socket;
    private DatagramSocket replySocket;
    private Thread thread;
    private ScheduledExecutorService scheduler;

    public synchronized void start() throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), COMMAND_PORT));
        // A socket bound to a broadcast address cannot send; replies go out from loopback.
        replySocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        scheduler = Executors.newSingleThreadScheduledExecutor();
        final DatagramSocket listening = socket;
        final DatagramSocket replying = replySocket;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(listening, replying);
            }
        }, "ics1000-gateway");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        DatagramSocket closing;
        synchronized (this) {
            closing = socket;
            socket = null;
            if (replySocket != null)
                replySocket.close();
            replySocket = null;
            if (scheduler != null)
                scheduler.shutdownNow();
            scheduler = null;
        }
        if (closing != null)
            closing.close();
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void listen(DatagramSocket listening, DatagramSocket replying) {
        byte[] buffer = new byte[1024];
        while (!listening.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                listening.receive(packet);
            } catch (IOException e) {
                return;
            }
            InetAddress sender = packet.getAddress();
            if (!sender.isLoopbackAddress())
                continue;
            String line = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
            String reply = handle(sender.getHostAddress(), line);
            if (reply == null)
                continue;
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            try {
                replying.send(new DatagramPacket(bytes, bytes.length, sender, REPLY_PORT));
            } catch (IOException e) {
                if (replying.isClosed())
                    return;
            }
        }
    }

    /**
     * Answers one "NNN,command" line from the phone at the given address; null for a line without
     * a transaction number.
     */
    synchronized String handle(String phone, String line) {
        int comma = line.indexOf(',');
        if (comma < 1)
            return null;
        String id = line.substring(0, comma);
        String command = line.substring(comma + 1);
        received.add(command);

        if (command.equals("@?v") && id.equals("998")) {
            if (registered.add(phone)) {
                waiting.remove(phone);
                return id + ",?V=\"" + FIRMWARE_VERSION + "\"";
            }
            return id + ",OK";
        }

        if (!registered.contains(phone)) {
            if (linkButtonPressed) {
                linkButtonPressed = false;
                registered.add(phone);
            } else {
                waiting.add(phone);
                return id + ",ERR,2,Not yet registered. Press the link button";
            }
        }

        if (command.equals("@?v"))
            return id + ",?V=\"" + FIRMWARE_VERSION + "\"";
        if (command.equals("@?W"))
            return meterLine(id);

        String error = execute(command);
        return error == null ? id + ",OK" : id + ",ERR," + error;
    }

    /**
     * The meter line under the transaction number, "NNN,?W=current,max,today,yesterday;"; the
     * cloud stand-in reads it too.
     */
    synchronized String meterLine(String id) {
        return String.format(Locale.US, "%s,?W=%d,%d,%d,%d;", id, meter[0], meter[1], meter[2], meter[3]);
    }

    /**
     * Carries out one command; returns null when done, else "code,text".
     */
    private String execute(String command) {
        if (command.startsWith("!"))
            command = command.substring(1);

        if (command.startsWith("FeP"))
            return defineEvent(command.substring(3));
        if (command.startsWith("FiP"))
            return defineTimer(command.substring(3));

        // The text after the first '|' is what the gateway shows on its display.
        int bar = command.indexOf('|');
        if (bar != -1) {
            display = command.substring(bar + 1);
            command = command.substring(0, bar);
        }
        command = command.trim();

        if (command.isEmpty())
            return null;
        if (command.startsWith("FqP"))
            return startEvent(name(command.substring(3)));
        if (command.startsWith("FcP"))
            return cancelEvent(name(command.substring(3)));
        if (command.startsWith("FxP"))
            return delete(name(command.substring(3)));
        if (command.startsWith("FpP")) {
            location = name(command.substring(3));
            return null;
        }
        if (command.startsWith("FzP")) {
            timezone = Integer.valueOf(command.substring(3).trim());
            return null;
        }
        return control(command);
    }

    private static String name(String text) {
        Matcher matcher = QUOTED.matcher(text.trim());
        return matcher.matches() ? matcher.group(1) : text.trim();
    }

    /**
     * A device or room command: "R1D2F1", "R1D2FdP16", "R1Fa", "R1FmP2", ...
     */
    private String control(String command) {
        Matcher device = DEVICE.matcher(command);
        if (device.matches()) {
            String key = "R" + device.group(1) + "D" + device.group(2);
            return setDevice(key, device.group(3));
        }

        Matcher room = ROOM.matcher(command);
        if (room.matches()) {
            String zone = room.group(1);
            String function = room.group(2);
            if (function.equals("a")) {
                for (String key : zoneKeys(zone))
                    states.put(key, 0);
                return null;
            }
            if (function.startsWith("sP")) {
                Map<String, Integer> mood = new HashMap<>();
                for (String key : zoneKeys(zone)) {
                    mood.put(key, states.get(key));
                    if (dimLevels.containsKey(key))
                        mood.put(key + "/dim", dimLevels.get(key));
                }
                moods.put("R" + zone + "M" + function.substring(2), mood);
                return null;
            }
            if (function.startsWith("mP")) {
                Map<String, Integer> mood = moods.get("R" + zone + "M" + function.substring(2));
                if (mood == null)
                    return "4,Mood not stored";
                for (Map.Entry<String, Integer> entry : mood.entrySet()) {
                    if (entry.getKey().endsWith("/dim"))
                        dimLevels.put(entry.getKey().substring(0, entry.getKey().length() - 4), entry.getValue());
                    else
                        states.put(entry.getKey(), entry.getValue());
                }
                return null;
            }
        }
        return "1,Unknown command";
    }

    private String setDevice(String key, String function) {
        if (function.equals("1") || function.equals("o")) {
            states.put(key, 1);
        } else if (function.equals("0")) {
            states.put(key, 0);
        } else if (function.equals("^")) {
            states.put(key, 2);
        } else if (function.startsWith("dP")) {
            int level = Integer.parseInt(function.substring(2).trim());
            states.put(key, level > 0 ? 1 : 0);
            if (level > 0)
                dimLevels.put(key, level);
        } else if (function.equals("l") || function.equals("k") || function.equals("u")) {
            locks.put(key, "F" + function);
        } else if (function.startsWith("*cP") || function.equals("*y") || function.startsWith("*kP") || function.startsWith("*tP")) {
            if (function.startsWith("*kP"))
                impulsesPerKwh = Integer.valueOf(function.substring(3).trim());
        } else {
            return "1,Unknown command";
        }
        return null;
    }

    private Set<String> zoneKeys(String zone) {
        Set<String> keys = new HashSet<>();
        for (String key : states.keySet())
            if (key.startsWith("R" + zone + "D"))
                keys.add(key);
        return keys;
    }

    /**
     * "\"name\"=!R1D1F1,00:00:00,!R1D2F0,00:00:05": the actions, each followed by its delay.
     */
    private String defineEvent(String definition) {
        Matcher matcher = QUOTED.matcher(definition);
        if (!matcher.matches() || !matcher.group(2).startsWith("="))
            return "1,Unknown command";
        String[] parts = matcher.group(2).substring(1).split(",");
        List<String[]> actions = new ArrayList<>();
        for (int i = 0; i + 1 < parts.length; i += 2)
            actions.add(new String[] { parts[i].trim(), parts[i + 1].trim() });
        events.put(matcher.group(1), actions);
        return null;
    }

    private String defineTimer(String definition) {
        Matcher matcher = QUOTED.matcher(definition);
        if (!matcher.matches())
            return "1,Unknown command";
        timers.put(matcher.group(1), matcher.group(2).startsWith("=") ? matcher.group(2).substring(1) : matcher.group(2));
        return null;
    }

    /**
     * Runs the event's actions in order, each delay waited after its action; a timer's name runs
     * the timer's command or event at once.
     */
    private String startEvent(String name) {
        List<String[]> actions = events.get(name);
        if (actions == null) {
            String timer = timers.get(name);
            if (timer == null)
                return "3,Event does not exist";
            String action = timer.split(",")[0];
            return action.startsWith("!FqP") ? startEvent(name(action.substring(4))) : execute(action);
        }
        List<ScheduledFuture<?>> futures = new ArrayList<>();
        long delay = 0;
        for (String[] action : actions) {
            final String command = action[0];
            if (delay == 0) {
                execute(command);
            } else {
                futures.add(scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Ics1000Gateway.this) {
                            execute(command);
                        }
                    }
                }, delay, TimeUnit.SECONDS));
            }
            delay += seconds(action[1]);
        }
        running.put(name, futures);
        return null;
    }

    /**
     * "00:01:30" or, for a random delay, "r00:01:30" (the stand-in waits the whole time).
     */
    private static long seconds(String delay) {
        String[] parts = delay.replaceFirst("^[rR]", "").split(":");
        if (parts.length != 3)
            return 0;
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    private String cancelEvent(String name) {
        if (name.equals("*")) {
            for (List<ScheduledFuture<?>> futures : running.values())
                for (ScheduledFuture<?> future : futures)
                    future.cancel(false);
            running.clear();
            return null;
        }
        if (!events.containsKey(name) && !timers.containsKey(name))
            return "3,Event does not exist";
        List<ScheduledFuture<?>> futures = running.remove(name);
        if (futures != null)
            for (ScheduledFuture<?> future : futures)
                future.cancel(false);
        return null;
    }

    private String delete(String name) {
        if (name.equals("*")) {
            cancelEvent("*");
            events.clear();
            timers.clear();
            return null;
        }
        if (events.remove(name) == null && timers.remove(name) == null)
            return "3,Event does not exist";
        cancelEvent(name);
        return null;
    }

    // What a test sets and reads.

    /**
     * Registers the phones that were refused since the last press; with none waiting, the next
     * phone that talks is registered.
     */
    public synchronized void pressLinkButton() {
        if (waiting.isEmpty()) {
            linkButtonPressed = true;
        } else {
            registered.addAll(waiting);
            waiting.clear();
        }
    }

    public synchronized Set<String> getRegisteredPhones() {
        return new HashSet<>(registered);
    }

    /**
     * The meter line's four readings: current use in W, the day's maximum in W, today's and
     * yesterday's use in Wh.
     */
    public synchronized void setMeter(int current, int max, int today, int yesterday) {
        meter[0] = current;
        meter[1] = max;
        meter[2] = today;
        meter[3] = yesterday;
    }

    /**
     * 0 off or closed, 1 on or open, 2 stopped; null for a device no command has reached.
     */
    public synchronized Integer getState(String key) {
        return states.get(key);
    }

    /**
     * The last dim level 1..32, or null.
     */
    public synchronized Integer getDimLevel(String key) {
        return dimLevels.get(key);
    }

    /**
     * "Fl", "Fk" or "Fu", as the last lock command for the device; null when none came.
     */
    public synchronized String getLock(String key) {
        return locks.get(key);
    }

    public synchronized Set<String> getEventNames() {
        return new HashSet<>(events.keySet());
    }

    /**
     * The commands of the event's actions, in order, without their delays; null for no event.
     */
    public synchronized List<String> getEventActions(String name) {
        List<String[]> actions = events.get(name);
        if (actions == null)
            return null;
        List<String> commands = new ArrayList<>();
        for (String[] action : actions)
            commands.add(action[0]);
        return commands;
    }

    /**
     * Whether actions of the event still wait for their delay.
     */
    public synchronized boolean isRunning(String name) {
        List<ScheduledFuture<?>> futures = running.get(name);
        if (futures == null)
            return false;
        for (ScheduledFuture<?> future : futures)
            if (!future.isDone())
                return true;
        return false;
    }

    /**
     * Timer names with their definitions, e.g. "!FqP\"Home\",T07:00,S01/01/24,Dmtwtfss".
     */
    public synchronized Map<String, String> getTimers() {
        return new LinkedHashMap<>(timers);
    }

    public synchronized Integer getImpulsesPerKwh() {
        return impulsesPerKwh;
    }

    public synchronized Integer getTimezone() {
        return timezone;
    }

    /**
     * "latitude,longitude" as sent, or null.
     */
    public synchronized String getLocation() {
        return location;
    }

    /**
     * The text after the first '|' of the last command that had one, as the display shows it.
     */
    public synchronized String getDisplay() {
        return display;
    }

    /**
     * Every command received, without its transaction number, oldest first.
     */
    public synchronized List<String> getReceived() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }
}
