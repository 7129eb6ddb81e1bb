package ru.garveza;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Naming;

import ru.garveza.remote.IScalesComponent;
import ru.garveza.remote.ScalesService;
import ru.garveza.set.scalemanager.additional.LocalSettings;

/**
 * Starts the stand-in ScalesService on a free port of 127.0.0.1 and hands back what the program
 * gets from Naming.lookup, so tests reach it by serialized copies as the program does.
 */
public class StandInServer {

	private static int port;

	/** A new, empty service, also set as the program's manager. */
	public static synchronized IScalesComponent fresh() throws Exception {
		if (port == 0) {
			try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
				port = socket.getLocalPort();
			}
			ScalesService.start(port);
		} else
			Naming.rebind("rmi://127.0.0.1:" + port + "/ScalesService", new ScalesService());
		IScalesComponent manager = (IScalesComponent) Naming.lookup("rmi://127.0.0.1:" + port + "/ScalesService");
		LocalSettings.getInstance().setRemotePort(port);
		LocalSettings.getInstance().setManager(manager);
		return manager;
	}
}
