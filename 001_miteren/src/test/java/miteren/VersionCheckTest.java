package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

import org.junit.Test;

import updatecheck.UpdateCheckServer;

/**
 * The update check against the stand-in server; the JVM maps updatecheck.example through the
 * hosts file named by jdk.net.hosts.file, which this test writes.
 */
public class VersionCheckTest {
	static VersionCheck run() {
		VersionCheck check = new VersionCheck();
		MiteRenHelper.runVersionCheck(check);
		assertTrue(check.finished);
		return check;
	}

	static int against(UpdateCheckServer server) {
		server.start();
		try {
			return run().status;
		} finally {
			server.close();
		}
	}

	// Answers the next request with the given bytes, once.
	static int reply(final byte[] answer) throws Exception {
		final DatagramSocket socket = new DatagramSocket(UpdateCheckServer.PORT, InetAddress.getLoopbackAddress());
		Thread thread = new Thread() {
			public void run() {
				try {
					DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
					socket.receive(packet);
					socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
				} catch (Exception e) {
				}
			}
		};
		thread.start();
		try {
			return run().status;
		} finally {
			socket.close();
			thread.join();
		}
	}

	static byte[] response(int command, int... data) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0xC8B8FA2C);
		out.write(command);
		for (int b : data) {
			out.write(b);
		}
		return bytes.toByteArray();
	}

	@Test
	public void statusesFromTheServerAndTheNetwork() throws Exception {
		String hosts = System.getProperty("jdk.net.hosts.file");
		Files.write(Paths.get(hosts), "127.0.0.1 updatecheck.example\n".getBytes("UTF-8"));

		UpdateCheckServer server = new UpdateCheckServer("2.0", false, 0, null);
		assertEquals(VersionStatus.LATEST, against(server));
		List request = server.requests.get(0);
		// nonce, version 2.0, flags TestVersion | DedicatedServer, the game version, then os.name.
		assertEquals(Arrays.asList(0, 2, 0, 3, "1.12.2", System.getProperty("os.name")), request.subList(0, 6));
		assertEquals(Arrays.asList("null", "null", "null"), request.subList(9, 12));
		assertEquals(VersionStatus.OUTDATED, against(new UpdateCheckServer("2.1", false, 0, null)));
		assertEquals(VersionStatus.OUTDATED, against(new UpdateCheckServer("2.1", true, 0, null)));
		assertEquals(VersionStatus.LATEST, against(new UpdateCheckServer("1.9", true, 0, null)));
		server = new UpdateCheckServer("2.0", false, 1, null);
		assertEquals(VersionStatus.LATEST, against(server));
		assertEquals(0x1001, server.requests.get(1).get(0));
		assertEquals(VersionStatus.NO_RESULT, against(new UpdateCheckServer("2.0", false, 5, null)));
		// Messages must be signed with a key this build does not hold.
		assertEquals(VersionStatus.BAD_SIGNATURE, against(new UpdateCheckServer("2.1", false, 0, "[b]Update[/b]")));

		assertEquals(VersionStatus.TRUNCATED, reply(new byte[] {1, 2, 3}));
		assertEquals(VersionStatus.INVALID_RESPONSE, reply(new byte[] {1, 2, 3, 4, 0}));
		assertEquals(VersionStatus.UNKNOWN_COMMAND, reply(response(9)));
		assertEquals(VersionStatus.TRUNCATED, reply(response(2, 1)));
		assertEquals(VersionStatus.TRUNCATED, reply(response(4)));

		assertEquals(VersionStatus.PORT_UNREACHABLE, run().status);
		Files.write(Paths.get(hosts), new byte[0]);
		assertEquals(VersionStatus.UNKNOWN_HOST, run().status);
	}

	@Test
	public void chatTagsBecomeStyledComponents() throws Exception {
		Method parse = MiteRenHelper.class.getDeclaredMethod("parseTags", TextTag.class, String.class);
		Method build = MiteRenHelper.class.getDeclaredMethod("buildTextComponent", TextTag.class, ITextComponent.class);
		parse.setAccessible(true);
		build.setAccessible(true);
		TextTag root = new TextTag();
		parse.invoke(null, root, "Get [url]example.org/x[/url] [color=f80][b]now[/b][/color] \\[s]kept[/s]");
		TextComponentString line = (TextComponentString) build.invoke(null, root, null);
		assertEquals("Get example.org/x now \\[s]kept[/s]", line.func_150260_c());
		assertEquals("http://example.org/x", line.siblings.get(1).func_150256_b().clickEvent.value);
		ITextComponent colored = line.siblings.get(3);
		assertEquals(TextFormatting.GOLD, colored.func_150256_b().color);
		assertEquals(Boolean.TRUE, colored.func_150256_b().bold);
		assertNull(line.siblings.get(0).func_150256_b().bold);
	}
}
