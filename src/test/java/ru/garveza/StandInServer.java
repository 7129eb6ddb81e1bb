package ru.garveza;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Collection;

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

	/** The manager, but a call of a method named in down throws, as when the server is unreachable. */
	public static IScalesComponent failing(IScalesComponent manager, Collection<String> down) {
		return (IScalesComponent) Proxy.newProxyInstance(IScalesComponent.class.getClassLoader(),
				new Class<?>[] { IScalesComponent.class }, (proxy, method, args) -> {
					if (down.contains(method.getName())) throw new RemoteException("Сервер недоступен");
					try {
						return method.invoke(manager, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}
}
