// Stand-in for the Bluetooth LE gateway of an electric box (the device that service/BluetoothService
// finds by its SN, logs in to, configures and pairs breakers with). Plain: its settings and breakers
// live in memory; it advertises, connects and notifies through Robolectric's Bluetooth shadows and
// speaks the frames as BluetoothService builds and parses them. For the start and the tests only.
//
// Link: service 0000fe55-..., characteristic 0000fe01-... (write + notify, one CCC descriptor). When
// the app enables notifications the gateway sends its clock "yyyyMMddHHmmss"; the app writes it back
// AES/CBC/PKCS5 encrypted (key and iv as UTF-8 text padded with zero bytes, the key to 16/24/32, the
// iv to 16; iv = the last 12 characters of an 18-character SN, else the whole SN). A right answer gets
// the clock + 1 s in plain text (logged in); a wrong one gets the clock unchanged, which the app takes
// as "认证失败".
// Frames after log-in, in ASCII: '~', every byte as two upper-case hex digits, CHKSUM, '\r'. Bytes:
// VER 10, ADR 00, CID1 70, CID2 (command; in a reply the status, 0 = ok), LENGTH (high nibble: two's
// complement of the sum of the three LENID nibbles; LENID: INFO length in hex digits), INFO. CHKSUM:
// two's complement (mod 65536) of the sum of the ASCII codes between '~' and CHKSUM, 4 hex digits.
// INFO of a command: 00 00 00 00 + data; of a reply: command, 00 00 00 00, reply data. Replies go out
// in notifications of at most 97 bytes (the MTU of 100 that BluetoothService asks for; 20 if it turns that down).
package stubs.gateway;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BleGateway {
    static final UUID SERVICE_UUID = UUID.fromString("0000fe55-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
    static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int CHUNK = 97;
    /** DHCP lease (address, mask, gateway) the gateway gets on any network it is on. */
    static final byte[][] LEASE = {{(byte) 192, (byte) 168, 1, 100}, {(byte) 255, (byte) 255, (byte) 255, 0},
            {(byte) 192, (byte) 168, 1, 1}};

    static class Breaker {
        int type;
        String name = "";
        boolean paired;
    }

    private final String sn, key;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final ScanResult advert;
    private final byte[] mac;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TreeMap<Integer, Breaker> breakers = new TreeMap<>();
    private Link link;
    private boolean pairing, rejectsMtu;
    private int protocol, networkType; // 13: 0 MQTT, 1 TCP MODBUS; 05: 0 auto, 1 wired, 2 Wi-Fi, 3 4G
    private byte[][] manualAddr; // null: automatic address
    private String wifiSsid = "", wifiPassword = "", apn = "", apnUser = "", apnPassword = "";
    private boolean manualApn;
    private String mqttHost = "";
    private int reboots, restarts;
    private final TreeMap<Integer, Integer> replyEnds = new TreeMap<>(); // command -> bytes of reply data sent

    /**
     * A gateway with this SN (its BLE name) and log-in key (what the platform's getDevicePassword
     * gives for it), advertising to the app's scans from now on. Bluetooth on/off stays the test's.
     */
    public static BleGateway install(Context app, String sn, String key) {
        return new BleGateway(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter(), sn, key);
    }

    BleGateway(BluetoothAdapter adapter, String sn, String key) {
        this.adapter = adapter;
        this.sn = sn;
        this.key = key;
        long h = UUID.nameUUIDFromBytes(sn.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        mac = new byte[]{2, (byte) (h >> 32), (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h};
        device = ShadowBluetoothDevice.newInstance(String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]));
        shadowOf(device).setName(sn);
        shadowOf(device).setGattConnectionInterceptor(gatt -> link = new Link(gatt));
        byte[] name = sn.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x55, (byte) 0xFE, (byte) (name.length + 1), 0x09}, 0, 9);
        adv.write(name, 0, name.length);
        // Every advertisement reuses this one ScanResult, with RSSI fixed at -60 and the timestamp
        // of construction, unlike a phone, where each received advertisement brings its own RSSI
        // and time.
        advert = new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -60, SystemClock.elapsedRealtimeNanos());
        handler.post(advertise);
    }

    /**
     * Advertises every 100 ms while no phone is connected: each running scan whose filters match gets
     * the result through its callback, later than startScan, as on a phone.
     */
    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if ((link == null || !link.shadow.isConnected()) && scanner != null) {
                for (ShadowBluetoothLeScanner.ScanParams p : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
                    if (p.scanCallback() != null && (p.scanFilters() == null || p.scanFilters().isEmpty()
                            || p.scanFilters().stream().anyMatch(f -> f.matches(advert))))
                        p.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    /** A breaker on the bus whose pairing key was pressed: it appears to "02" once pairing runs. */
    public BleGateway addBreaker(int addr, int type) {
        Breaker b = new Breaker();
        b.type = type;
        breakers.put(addr, b);
        return this;
    }

    /** A breaker paired before (type as ByteUtils.getDeviceType reads it, 1..4). */
    public BleGateway addPairedBreaker(int addr, int type, String name) {
        addBreaker(addr, type);
        breakers.get(addr).paired = true;
        breakers.get(addr).name = name;
        return this;
    }

    /** Turns the app's MTU request down, as some gateways do: the link keeps the default MTU of 23. */
    public BleGateway rejectingMtu() {
        rejectsMtu = true;
        return this;
    }

    /** Firmware whose reply data to this command ends after its first len bytes (the rest is left out). */
    public BleGateway endReply(int cmd, int len) {
        replyEnds.put(cmd, len);
        return this;
    }

    public boolean isLoggedIn() { return link != null && link.loggedIn && !link.shadow.isClosed(); }
    public boolean isPairing() { return pairing; }
    public int protocol() { return protocol; }
    public int networkType() { return networkType; }
    public String wifiSsid() { return wifiSsid; }
    public String wifiPassword() { return wifiPassword; }
    /** Reboots (07) and restarts that apply the settings (12) so far. */
    public int reboots() { return reboots; }
    public int restarts() { return restarts; }

    public List<Integer> pairedAddresses() {
        List<Integer> list = new ArrayList<>();
        breakers.forEach((addr, b) -> { if (b.paired) list.add(addr); });
        return list;
    }

    /** Name of the paired breaker at addr, null if none is paired there. */
    public String breakerName(int addr) {
        Breaker b = paired(addr);
        return b == null ? null : b.name;
    }

    /** Address on the active network as "a.b.c.d", "" when it has none. */
    public String ip() {
        byte[] b = addresses();
        int at = 2 + 19 * (networkType == 2 ? 1 : networkType == 3 ? 2 : 0);
        return b[at] == 0 ? "" : String.format("%d.%d.%d.%d", b[at] & 0xff, b[at + 1] & 0xff, b[at + 2] & 0xff, b[at + 3] & 0xff);
    }

    private Breaker paired(int addr) {
        Breaker b = breakers.get(addr);
        return b != null && b.paired ? b : null;
    }

    /** 0F: three blocks of 19 bytes (wired, Wi-Fi, 4G): ?, ip mode (1 manual), address, mask, gateway, 5 more. */
    private byte[] addresses() {
        byte[] out = new byte[57];
        out[1] = (byte) (manualAddr != null ? 1 : 0);
        int block = networkType == 2 ? 1 : networkType == 3 ? 2 : 0;
        if (block == 1 && wifiSsid.isEmpty()) return out;
        byte[][] a = manualAddr != null && block == 0 ? manualAddr : LEASE;
        for (int i = 0; i < 3; i++) System.arraycopy(a[i], 0, out, 19 * block + 2 + 4 * i, 4);
        return out;
    }

    /** Reply data of a command, empty for a write; null for an unknown command. */
    private byte[] answer(int cmd, byte[] d) {
        switch (cmd) {
            case 0x02:
                if (pairing) breakers.values().forEach(b -> b.paired = true);
                List<Integer> addrs = pairedAddresses();
                byte[] list = new byte[addrs.size() + 1];
                list[0] = (byte) addrs.size();
                for (int i = 0; i < addrs.size(); i++) list[i + 1] = (byte) (int) addrs.get(i);
                return list;
            case 0x05: return new byte[]{(byte) networkType};
            case 0x08:
                Calendar c = Calendar.getInstance();
                int y = c.get(Calendar.YEAR);
                return new byte[]{(byte) (y >> 8), (byte) y, (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                        (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
            case 0x0A: return new byte[]{1, 0};
            case 0x0F: return addresses();
            case 0x11: return new byte[]{(byte) (protocol == 0 && !mqttHost.isEmpty() ? 1 : 0)};
            case 0x13: return new byte[]{(byte) protocol};
            case 0x14: return concat(lengthPrefixed(wifiSsid), lengthPrefixed(wifiPassword));
            case 0x19: return manualApn ? concat(new byte[]{1}, lengthPrefixed(apn), lengthPrefixed(apnUser), lengthPrefixed(apnPassword))
                    : new byte[4];
            case 0x1B: return mac.clone();
            case 0x20: return modbus(d);
            case 0x2E:
                Breaker named = paired(d[0]);
                return concat(new byte[]{d[0]}, lengthPrefixed(named == null ? "" : named.name));
            case 0x06:
                if (d[0] < 0 || d[0] > 3) throw new IllegalArgumentException();
                protocol = d[0] == 0 ? 0 : 1;
                networkType = d[0];
                break;
            case 0x07:
                reboots++;
                pairing = false;
                Link l = link;
                l.loggedIn = false;
                handler.postDelayed(() -> { if (!l.shadow.isClosed()) l.shadow.notifyDisconnection(device.getAddress()); }, 100);
                break;
            case 0x10:
                if (d[0] == 0) manualAddr = null;
                else if (d[0] == 1 && d.length == 13)
                    manualAddr = new byte[][]{Arrays.copyOfRange(d, 1, 5), Arrays.copyOfRange(d, 5, 9), Arrays.copyOfRange(d, 9, 13)};
                else throw new IllegalArgumentException();
                break;
            case 0x12:
                if (d[0] != 0 && d[0] != 1) throw new IllegalArgumentException();
                protocol = d[0];
                restarts++;
                break;
            case 0x15:
                String[] wifi = strings(d, 0, 2);
                wifiSsid = wifi[0];
                wifiPassword = wifi[1];
                break;
            case 0x1A:
                if (d[0] != 0 && d[0] != 1) throw new IllegalArgumentException();
                String[] s = strings(d, 1, 3);
                manualApn = d[0] == 1;
                apn = s[0];
                apnUser = s[1];
                apnPassword = s[2];
                break;
            case 0x1F: // port (2 bytes), user and password (32 bytes each), host behind its length; only the host is kept
                mqttHost = new String(d, 67, d[66] & 0xff, StandardCharsets.UTF_8);
                break;
            case 0x2C:
                if (d[0] != 1 && d[0] != 2) throw new IllegalArgumentException();
                pairing = d[0] == 1;
                break;
            case 0x2D:
                Breaker b = paired(d[0]);
                if (b == null) throw new IllegalArgumentException();
                b.name = new String(d, 2, d[1] & 0xff, StandardCharsets.UTF_8);
                break;
            case 0x33:
                if (paired(d[0]) == null) throw new IllegalArgumentException();
                breakers.remove((int) d[0]);
                break;
            default:
                return null;
        }
        return new byte[0];
    }

    /**
     * 20 relays a Modbus RTU request to the breaker at its first byte. A paired breaker answers a
     * read of its type register (function 04, input register 0, count 1): address, 04, 02, 00, type,
     * CRC. No answer (empty data) from an unpaired address or to a request with a bad CRC.
     */
    private byte[] modbus(byte[] d) {
        Breaker b = paired(d[0]);
        if (b == null || d.length != 8 || crc16(d, 6) != ((d[6] & 0xff) | (d[7] & 0xff) << 8)
                || d[1] != 4 || d[2] != 0 || d[3] != 0 || d[4] != 0 || d[5] != 1) return new byte[0];
        byte[] r = {d[0], 4, 2, 0, (byte) b.type, 0, 0};
        int crc = crc16(r, 5);
        r[5] = (byte) crc;
        r[6] = (byte) (crc >> 8);
        return r;
    }

    static int crc16(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xff;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
        return crc;
    }

    /** n strings from pos, each behind its one-byte length. */
    static String[] strings(byte[] d, int pos, int n) {
        String[] s = new String[n];
        for (int i = 0; i < n; i++) {
            int len = d[pos] & 0xff;
            s[i] = new String(d, pos + 1, len, StandardCharsets.UTF_8);
            pos += 1 + len;
        }
        return s;
    }

    static byte[] lengthPrefixed(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return concat(new byte[]{(byte) b.length}, b);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    static int checksum(String s) {
        int sum = 0;
        for (int i = 0; i < s.length(); i++) sum += s.charAt(i);
        return -sum & 0xffff;
    }

    /** '~' + hex(10 00 70 rtn LENGTH INFO) + CHKSUM + '\r', INFO = cmd 00 00 00 00 data. */
    static byte[] frame(int cmd, int rtn, byte[] data) {
        StringBuilder info = new StringBuilder(String.format("%02X00000000", cmd));
        for (byte x : data) info.append(String.format("%02X", x));
        int lenId = info.length();
        int lChk = -((lenId & 0xf) + (lenId >> 4 & 0xf) + (lenId >> 8 & 0xf)) & 0xf;
        String body = String.format("100070%02X%04X", rtn, lChk << 12 | lenId) + info;
        return ("~" + body + String.format("%04X", checksum(body)) + "\r").getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * One connection. It stands between the shadow gatt and the app's callback: every callback
     * reaches the app later on the main looper, none after the app closed the gatt (as on a phone),
     * and the app's writes come to the gateway through onCharacteristicWrite.
     */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        String clock;
        boolean loggedIn;
        byte[] rx;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            ch.addDescriptor(new BluetoothGattDescriptor(CCC_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(ch);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(ch);
            shadow.setGattCallback(this);
            later(() -> shadow.notifyConnection(device.getAddress()));
        }

        void later(Runnable r) {
            handler.post(() -> { if (!shadow.isClosed()) r.run(); });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state != BluetoothProfile.STATE_CONNECTED) loggedIn = false;
            later(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            later(() -> app.onMtuChanged(g, rejectsMtu ? 23 : mtu, rejectsMtu ? BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED : status));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            later(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            boolean enable = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            later(() -> {
                app.onDescriptorWrite(g, d, status);
                if (enable && clock == null) {
                    clock = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis());
                    send(clock.getBytes(StandardCharsets.US_ASCII));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue().clone();
            later(() -> {
                app.onCharacteristicWrite(g, c, status);
                receive(v);
            });
        }

        void send(byte[] bytes) {
            // Notifications are cut at 97 bytes whether or not the app asked for an MTU. On a real
            // link with no MTU exchange, the ATT default of 23 allows only 20 bytes per
            // notification.
            int chunk = rejectsMtu ? 20 : CHUNK;
            for (int i = 0; i < bytes.length; i += chunk) {
                byte[] part = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + chunk));
                later(() -> {
                    ch.setValue(part);
                    app.onCharacteristicChanged(gatt, ch, part);
                });
            }
        }

        void receive(byte[] v) {
            if (!loggedIn) {
                if (clock != null) logIn(v);
                return;
            }
            rx = v.length > 0 && v[0] == '~' ? v : concat(rx == null ? new byte[0] : rx, v);
            if (rx.length < 2 || rx[0] != '~' || rx[rx.length - 1] != '\r') return;
            String body = new String(rx, 1, rx.length - 2, StandardCharsets.US_ASCII);
            rx = null;
            if (body.length() < 24 || body.length() % 2 != 0 || !body.matches("[0-9A-Fa-f]+")) return;
            byte[] b = new byte[body.length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(body.substring(2 * i, 2 * i + 2), 16);
            int cmd = b[3] & 0xff;
            int length = (b[4] & 0xff) << 8 | b[5] & 0xff, lenId = length & 0xfff;
            int n = body.length() - 4;
            if (checksum(body.substring(0, n)) != Integer.parseInt(body.substring(n), 16)) {
                send(frame(cmd, 0x02, new byte[0]));
                return;
            }
            if (((lenId & 0xf) + (lenId >> 4 & 0xf) + (lenId >> 8 & 0xf) + (length >> 12) & 0xf) != 0 || lenId != n - 12) {
                send(frame(cmd, 0x03, new byte[0]));
                return;
            }
            byte[] out;
            try {
                out = answer(cmd, Arrays.copyOfRange(b, 10, b.length - 2));
            } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                send(frame(cmd, 0x06, new byte[0]));
                return;
            }
            if (out != null && replyEnds.containsKey(cmd)) out = Arrays.copyOf(out, Math.min(out.length, replyEnds.get(cmd)));
            send(out == null ? frame(cmd, 0x04, new byte[0]) : frame(cmd, 0, out));
        }

        void logIn(byte[] answer) {
            String plain = "";
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] k = key.getBytes(StandardCharsets.UTF_8);
                byte[] iv = (sn.length() == 18 ? sn.substring(6) : sn).getBytes(StandardCharsets.UTF_8);
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32), "AES"),
                        new IvParameterSpec(Arrays.copyOf(iv, 16)));
                plain = new String(c.doFinal(answer), StandardCharsets.UTF_8).trim();
            } catch (GeneralSecurityException ignored) {
            }
            if (!plain.equals(clock)) {
                send(clock.getBytes(StandardCharsets.US_ASCII));
                return;
            }
            loggedIn = true;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                send(f.format(f.parse(clock).getTime() + 1000).getBytes(StandardCharsets.US_ASCII));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
