package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Meter stand-in: replaces the RBP blood-pressure meter (a Bluetooth SPP device named RBP + yymmdd + 4-digit
 * serial, e.g. RBP1512150001) that com.belvetia.open.sdk.bluetooth.BluetoothConnector talks to. It reads
 * the SDK's command frames from one stream and answers on the other, on its own daemon thread, with the
 * frames BluetoothConnector.recbyte reads (see ConnectProtocol):
 * 0xAA 0xAA, a reserved byte (0), length = number of class + command + data bytes, class, command, data,
 * checksum = low byte of the sum from the reserved byte to the last data byte.
 * Commands and answers (class, command: data):
 *   1,1 connect       -> 1,1: 0 (accepted)
 *   4,3 device id     -> 4,3: factory 1, type 2, model 82, yy, mm, dd, serial high, serial low (from the name)
 *   4,4 battery       -> 4,4: battery (mV) high, low
 *   3,2 start measure -> 3,2: 0 (started); then per entry of process 1,5: 0, val high, cuff high, 0,
 *                        val low ^ val high, cuff low ^ cuff high; then the error 1,7: code if error != 0,
 *                        else the result 1,6: 7 bytes 0 (not read by the SDK), high, low, heart rate (2 bytes each)
 * A test links it to the two ends of a socket; it answers until a stream is closed.
 */
public class MeterStandIn implements Runnable {
	private final String name;
	private DataInputStream in;
	private OutputStream out;
	/** what the next measurements give: {val, cuff} while measuring, then the result, or error code if not 0 */
	public volatile int[][] process = {};
	public volatile int high, low, rate, error;
	public volatile int battery = 6000;

	public MeterStandIn(String name) {
		this.name = name;
	}

	/** Starts answering the commands read from one stream on the other. */
	public void link(InputStream commands, OutputStream answers) {
		in = new DataInputStream(commands);
		out = answers;
		Thread t = new Thread(this, name);
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		try {
			while (true) {
				byte[] f = readFrame();
				if (f[0] == 1 && f[1] == 1) {
					send(1, 1, 0);
				} else if (f[0] == 4 && f[1] == 3) {
					int serial = Integer.parseInt(name.substring(9));
					send(4, 3, 1, 2, 82, num(3), num(5), num(7), serial >> 8, serial);
				} else if (f[0] == 4 && f[1] == 4) {
					send(4, 4, battery >> 8, battery);
				} else if (f[0] == 3 && f[1] == 2) {
					send(3, 2, 0);
					for (int[] p : process)
						send(1, 5, 0, p[0] >> 8, p[1] >> 8, 0, (p[0] ^ p[0] >> 8) & 0xff, (p[1] ^ p[1] >> 8) & 0xff);
					if (error != 0)
						send(1, 7, error);
					else
						send(1, 6, 0, 0, 0, 0, 0, 0, 0, high >> 8, high, low >> 8, low, rate >> 8, rate);
				}
			}
		} catch (IOException e) {
			// a stream was closed: the link is gone
		}
	}

	private int num(int at) {
		return Integer.parseInt(name.substring(at, at + 2));
	}

	/** Skips to 0xAA 0xAA and returns class, command, data and checksum. */
	private byte[] readFrame() throws IOException {
		int a = 0, b;
		while ((b = read()) != 0xaa || a != 0xaa)
			a = b;
		read();
		byte[] f = new byte[read() + 1];
		for (int i = 0; i < f.length; i++)
			f[i] = (byte) read();
		return f;
	}

	/**
	 * The next byte of a command. The SDK writes from threads that come and go; a pipe whose last
	 * writer thread has ended says "Write end dead" / "Pipe broken" until the next write: wait for it.
	 */
	private int read() throws IOException {
		while (true) {
			try {
				return in.readUnsignedByte();
			} catch (IOException e) {
				if (!"Write end dead".equals(e.getMessage()) && !"Pipe broken".equals(e.getMessage()))
					throw e;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
	}

	private void send(int cls, int cmd, int... data) throws IOException {
		byte[] f = new byte[data.length + 7];
		f[0] = f[1] = (byte) 0xaa;
		f[3] = (byte) (data.length + 2);
		f[4] = (byte) cls;
		f[5] = (byte) cmd;
		for (int i = 0; i < data.length; i++)
			f[6 + i] = (byte) data[i];
		for (int i = 2; i < f.length - 1; i++)
			f[f.length - 1] += f[i];
		out.write(f);
		out.flush();
	}
}
