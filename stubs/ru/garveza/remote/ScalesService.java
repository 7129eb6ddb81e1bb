/*
 * Stand-in for the scales service: the separate server program that stores the shop's data and
 * commands the weighing scales. This small RMI server keeps everything in memory, does the real
 * storing, listing, filtering and linking, and has no device behind it. It listens on 127.0.0.1
 * only and binds itself as "ScalesService" in a registry there (port 1099 unless one is given).
 */
package ru.garveza.remote;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ru.garveza.Department;
import ru.garveza.DepartmentToScalesLink;
import ru.garveza.Devices.PLU;
import ru.garveza.FilterFindType;
import ru.garveza.GroupToScalesLink;
import ru.garveza.ImportSettings;
import ru.garveza.LoadStatus;
import ru.garveza.MainSettings;
import ru.garveza.Message;
import ru.garveza.Product;
import ru.garveza.ProductInDepart;
import ru.garveza.ProductInScales;
import ru.garveza.ProductState;
import ru.garveza.ProductsFilter;
import ru.garveza.ProductsGroup;
import ru.garveza.Scales;
import ru.garveza.ScalesJob;

public class ScalesService extends UnicastRemoteObject implements IScalesComponent {

	private static final long serialVersionUID = 1L;

	/** Accepts connections on the loopback address only. */
	static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

	private final Map<Integer, Scales> scales = new TreeMap<>();
	private final Map<String, Product> products = new TreeMap<>();
	private final Map<Integer, ProductsGroup> groups = new TreeMap<>();
	private final Map<Integer, Department> departments = new TreeMap<>();
	private final Map<Integer, Message> messages = new TreeMap<>();
	private final Set<DepartmentToScalesLink> departmentLinks = new LinkedHashSet<>();
	private final Set<GroupToScalesLink> groupLinks = new LinkedHashSet<>();
	/** Load status of a product in a scales, by "scales:code"; NEW when absent. */
	private final Map<String, LoadStatus> loadStatus = new HashMap<>();
	private final Map<String, Date> changed = new HashMap<>();
	private MainSettings mainSettings = new MainSettings();
	private List<ImportSettings> importSettings = new ArrayList<>();

	public ScalesService() throws RemoteException {
		super(0, null, LOOPBACK);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT;
		start(port);
		System.out.println("ScalesService: rmi://127.0.0.1:" + port + "/ScalesService");
	}

	/** Creates the registry on 127.0.0.1 and binds a new, empty service in it. */
	public static Registry start(int port) throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		Registry registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
		registry.rebind("ScalesService", new ScalesService());
		return registry;
	}

	private static <K, V> void put(Map<K, V> map, K key, V item, boolean exists) throws Exception {
		if (map.containsKey(key) != exists)
			throw new Exception(exists ? "Не найден: " + key : "Уже существует: " + key);
		map.put(key, item);
	}

	// Mirror lists and names are filled from the links whenever an item is handed out.
	private Scales fill(Scales s) {
		s.getDepartmentNumbersList().clear();
		s.getProductsGroupsList().clear();
		for (DepartmentToScalesLink l : departmentLinks)
			if (l.getScalesNumber() == s.getScalesNumber()) s.getDepartmentNumbersList().add(l.getDepartmentNumber());
		for (GroupToScalesLink l : groupLinks)
			if (l.getScalesNumber() == s.getScalesNumber()) s.getProductsGroupsList().add(l.getProductsGroupNumber());
		return s;
	}

	private Department fill(Department d) {
		d.getScalesNumberList().clear();
		for (DepartmentToScalesLink l : departmentLinks)
			if (l.getDepartmentNumber() == d.getDepartmentNumber()) d.getScalesNumberList().add(l.getScalesNumber());
		return d;
	}

	private ProductsGroup fill(ProductsGroup g) {
		g.getScalesNumbers().clear();
		for (GroupToScalesLink l : groupLinks)
			if (l.getProductsGroupNumber() == g.getNumber()) g.getScalesNumbers().add(l.getScalesNumber());
		return g;
	}

	private Product fill(Product p) {
		p.getGroupNumbers().clear();
		for (ProductsGroup g : groups.values())
			if (g.getProductsCodes().contains(p.getCode())) p.getGroupNumbers().add(g.getNumber());
		for (ProductState st : p.getProductStates()) {
			Department d = departments.get(st.getDepartmentNumber());
			if (d != null) st.setDepartmentName(d.getDepartmentName());
			Scales s = scales.get(st.getScalesNumber());
			if (s != null) st.setScalesName(s.getScalesName());
		}
		return p;
	}

	/** A product's groups are one fact with the groups' product codes: store them there. */
	private void storeMembership(Product p) {
		for (ProductsGroup g : groups.values()) {
			g.getProductsCodes().remove(p.getCode());
			if (p.getGroupNumbers().contains(g.getNumber())) g.getProductsCodes().add(p.getCode());
		}
		changed.put(p.getCode(), new Date());
	}

	public String test() { return "ScalesService stand-in"; }
	public void init() { }

	public synchronized int addScales(Scales item) throws Exception { put(scales, item.getScalesNumber(), item, false); return 1; }
	public synchronized int addDepartment(Department item) throws Exception { put(departments, item.getDepartmentNumber(), item, false); return 1; }
	public synchronized int addMessage(Message item) throws Exception { put(messages, item.getMessageNumber(), item, false); return 1; }

	public synchronized int addProduct(Product item) throws Exception {
		put(products, item.getCode(), item, false);
		storeMembership(item);
		return 1;
	}

	public synchronized int addProductsGroup(ProductsGroup item) throws Exception {
		put(groups, item.getNumber(), item, false);
		return 1;
	}

	public synchronized int addDepartmentToScalesLink(DepartmentToScalesLink item) { departmentLinks.add(item); return 1; }
	public synchronized int addGroupToScalesLink(GroupToScalesLink item) { groupLinks.add(item); return 1; }
	public synchronized int setMainSettings(MainSettings item) { mainSettings = item; return 1; }

	public synchronized int modifyScales(Scales item) throws Exception { put(scales, item.getScalesNumber(), item, true); return 1; }
	public synchronized int modifyDepartment(Department item) throws Exception { put(departments, item.getDepartmentNumber(), item, true); return 1; }
	public synchronized int modifyMessage(Message item) throws Exception { put(messages, item.getMessageNumber(), item, true); return 1; }

	public synchronized int modifyProduct(Product item) throws Exception {
		put(products, item.getCode(), item, true);
		storeMembership(item);
		return 1;
	}

	public synchronized int modifyProductsGroup(ProductsGroup item) throws Exception {
		put(groups, item.getNumber(), item, true);
		return 1;
	}

	public synchronized int modifyImportSettings(List<ImportSettings> item) { importSettings = new ArrayList<>(item); return 1; }

	public synchronized int removeScales(Scales item) {
		scales.remove(item.getScalesNumber());
		departmentLinks.removeIf(l -> l.getScalesNumber() == item.getScalesNumber());
		groupLinks.removeIf(l -> l.getScalesNumber() == item.getScalesNumber());
		return 1;
	}

	public int removeProduct(Product item) { return removeProduct(item.getCode()); }

	public synchronized int removeProduct(String productId) {
		products.remove(productId);
		for (ProductsGroup g : groups.values())
			g.getProductsCodes().remove(productId);
		return 1;
	}

	public synchronized int removeProductsGroup(ProductsGroup item) {
		groups.remove(item.getNumber());
		groupLinks.removeIf(l -> l.getProductsGroupNumber() == item.getNumber());
		return 1;
	}

	public synchronized int removeGroupToScalesLink(GroupToScalesLink item) { groupLinks.remove(item); return 1; }
	public synchronized int removeDepartmentToScalesLink(DepartmentToScalesLink item) { departmentLinks.remove(item); return 1; }

	public synchronized int removeDepartment(Department item) {
		departments.remove(item.getDepartmentNumber());
		departmentLinks.removeIf(l -> l.getDepartmentNumber() == item.getDepartmentNumber());
		return 1;
	}

	public synchronized int removeMessage(Message item) { messages.remove(item.getMessageNumber()); return 1; }

	public synchronized List<Scales> getScalesList() {
		List<Scales> list = new ArrayList<>();
		for (Scales s : scales.values()) list.add(fill(s));
		return list;
	}

	public synchronized List<Product> getProductsList() {
		List<Product> list = new ArrayList<>();
		for (Product p : products.values()) list.add(fill(p));
		return list;
	}

	public synchronized List<ProductsGroup> getProductsGroupList() {
		List<ProductsGroup> list = new ArrayList<>();
		for (ProductsGroup g : groups.values()) list.add(fill(g));
		return list;
	}

	public synchronized List<Department> getDepartmentList() {
		List<Department> list = new ArrayList<>();
		for (Department d : departments.values()) list.add(fill(d));
		return list;
	}

	public List<String> getScalesTypeList() {
		return new ArrayList<>(Arrays.asList("Весы с печатью этикеток", "Весы-регистраторы", "Торговые весы"));
	}

	public List<ProductInDepart> getProductInDepartList() { return getProductSingleStateList(new ProductsFilter()); }
	public List<ProductInDepart> getProductSingleStateList() { return getProductSingleStateList(new ProductsFilter()); }

	/** Groups that hold a product priced in one of the departments. */
	public synchronized List<ProductsGroup> getProductGroupListByDepartmentList(List<Department> list) {
		List<ProductsGroup> result = new ArrayList<>();
		for (ProductsGroup g : groups.values())
			if (g.getProductsCodes().stream().map(products::get).anyMatch(p -> p != null
					&& p.getProductStates().stream().anyMatch(st -> list.contains(departmentOf(st)))))
				result.add(fill(g));
		return result;
	}

	private static Department departmentOf(ProductState st) {
		Department d = new Department();
		d.setDepartmentNumber(st.getDepartmentNumber());
		return d;
	}

	private static boolean matches(String value, String pattern, FilterFindType type) {
		if (pattern == null) return true;
		if (value == null) return false;
		String v = value.toLowerCase(), p = pattern.toLowerCase();
		return type == FilterFindType.STARTING ? v.startsWith(p) : type == FilterFindType.CONTAINS ? v.contains(p) : v.equals(p);
	}

	private static boolean matches(Integer value, Integer pattern, FilterFindType type) {
		if (pattern == null) return true;
		if (value == null) return false;
		return type == FilterFindType.GREATETHEN ? value > pattern : type == FilterFindType.LESSTHEN ? value < pattern : value.equals(pattern);
	}

	/** Whether a product's state belongs in a scales: bound to it, to a linked department, or in a linked group. */
	private boolean inScales(Product p, ProductState st, int scalesNumber) {
		if (st.getScalesNumber() == scalesNumber) return true;
		if (departmentLinks.contains(new DepartmentToScalesLink(st.getDepartmentNumber(), scalesNumber))) return true;
		for (ProductsGroup g : groups.values())
			if (g.getProductsCodes().contains(p.getCode()) && groupLinks.contains(new GroupToScalesLink(g.getNumber(), scalesNumber)))
				return true;
		return false;
	}

	public synchronized List<ProductInDepart> getProductSingleStateList(ProductsFilter filter) {
		List<ProductInDepart> list = new ArrayList<>();
		for (Product p : products.values()) {
			fill(p);
			if (!matches(p.getCode(), filter.getProductCode(), filter.getProductCodeFindType())
					|| !matches(p.getName(), filter.getGoodsName(), filter.getGoodsNameFindType())
					|| (filter.getWeight() != null && filter.getWeight() != p.getWeightType())
					|| (!filter.getSelectedProductsGroups().isEmpty()
							&& filter.getSelectedProductsGroups().stream().noneMatch(g -> p.getGroupNumbers().contains(g.getNumber()))))
				continue;
			for (ProductState st : p.getProductStates()) {
				if (!matches(st.getBarCode(), filter.getBarcode(), filter.getBarcodeFindType())
						|| !matches(st.getPlu(), filter.getPLU(), filter.getPLUFindType())
						|| (!filter.getSelectedDepartaments().isEmpty() && !filter.getSelectedDepartaments().contains(departmentOf(st)))
						|| (!filter.getSelectedDevices().isEmpty()
								&& filter.getSelectedDevices().stream().noneMatch(s -> inScales(p, st, s.getScalesNumber()))))
					continue;
				ProductInDepart row = new ProductInDepart();
				row.setProductCode(p.getCode());
				row.setWeightType(p.getWeightType());
				row.setProductName(p.getName());
				row.setBarcode(st.getBarCode());
				row.setPrice(st.getPrice());
				row.setExpiresIn(st.getExpiration());
				row.setDepartmentNumber(st.getDepartmentNumber());
				row.setDepartmentName(st.getDepartmentName());
				list.add(row);
			}
		}
		return list;
	}

	public synchronized List<Message> getMessageList() { return new ArrayList<>(messages.values()); }
	public synchronized List<ImportSettings> getImportSettingsList() { return new ArrayList<>(importSettings); }

	public synchronized Product getProduct(String productId) { Product p = products.get(productId); return p == null ? null : fill(p); }
	public synchronized Scales getScales(int scalesId) { Scales s = scales.get(scalesId); return s == null ? null : fill(s); }
	public synchronized ProductsGroup getProductsGroup(int id) { ProductsGroup g = groups.get(id); return g == null ? null : fill(g); }
	public synchronized Department getDepartment(int departId) { Department d = departments.get(departId); return d == null ? null : fill(d); }
	public synchronized Message getMessage(int msgId) { return messages.get(msgId); }
	public synchronized MainSettings getMainSettings() { return mainSettings; }

	public synchronized List<GroupToScalesLink> getGroupToScalesLinkList() { return new ArrayList<>(groupLinks); }
	public synchronized List<DepartmentToScalesLink> getDepartmentToScalesLinkList() { return new ArrayList<>(departmentLinks); }

	/**
	 * The PLUs of a scales: one per product bound to it, priced by the state bound to the scales
	 * itself before one bound through a department or a group. A state with no PLU gets the next
	 * free number.
	 */
	public synchronized List<ProductInScales> getProductInScalesList(Scales targetScales) {
		int number = targetScales.getScalesNumber();
		List<ProductInScales> list = new ArrayList<>();
		Set<Integer> used = new LinkedHashSet<>();
		for (Product p : products.values()) {
			ProductState best = null;
			for (ProductState st : p.getProductStates())
				if (inScales(p, st, number) && (best == null || st.getScalesNumber() == number))
					best = st;
			if (best == null) continue;
			ProductInScales row = new ProductInScales();
			row.setStatus(loadStatus.getOrDefault(number + ":" + p.getCode(), LoadStatus.NEW));
			row.setPlu(best.getPlu());
			row.setProductCode(p.getCode());
			row.setWeightType(p.getWeightType());
			row.setProductName(p.getName());
			row.setBarcode(best.getBarCode());
			row.setExpiration(best.getExpiration());
			row.setPrice(best.getPrice());
			row.setAddPrice1(best.getAddPrice1());
			row.setAddPrice2(best.getAddPrice2());
			row.setAddPrice3(best.getAddPrice3());
			row.setMessageNumber(p.getMessage() == null ? null : p.getMessage().getMessageNumber());
			row.setDatein(changed.get(p.getCode()));
			if (best.getPlu() != null) used.add(best.getPlu());
			list.add(row);
		}
		int next = 1;
		for (ProductInScales row : list)
			if (row.getPlu() == null) {
				while (used.contains(next)) next++;
				row.setPlu(next);
				used.add(next);
			}
		return list;
	}

	public synchronized int importProduct(Product product) throws Exception {
		return products.containsKey(product.getCode()) ? modifyProduct(product) : addProduct(product);
	}

	public synchronized boolean existsMessage(Message msg) { return messages.containsKey(msg.getMessageNumber()); }

	public synchronized void clearGoodsInScale() { loadStatus.clear(); }

	public synchronized void clearGoods() {
		products.clear();
		for (ProductsGroup g : groups.values()) g.getProductsCodes().clear();
	}

	public synchronized void clearGoodsStates() {
		for (Product p : products.values()) p.getProductStates().clear();
	}

	private void setLoadStatus(Short scalesNumber, Integer goodsId, LoadStatus status) {
		if (status == null) loadStatus.remove(scalesNumber + ":" + goodsId);
		else loadStatus.put(scalesNumber + ":" + goodsId, status);
	}

	public synchronized void goodsInScales_setCleared(Short scalesNumber, Integer goodsId) { setLoadStatus(scalesNumber, goodsId, LoadStatus.OLD); }
	public synchronized void goodsInScales_setStatus(Short scalesNumber, Integer goodsId, int status) { setLoadStatus(scalesNumber, goodsId, LoadStatus.values()[status]); }
	public synchronized void goodsInScales_setLoaded(Short scalesNumber, Integer goodsId) { setLoadStatus(scalesNumber, goodsId, LoadStatus.LOADED); }
	public synchronized void goodsInScales_removeCleared(Short scalesNumber, Integer goodsId) { setLoadStatus(scalesNumber, goodsId, null); }

	public synchronized void setDeviceStatus(int scalesNumber, int status) throws Exception {
		if (!scales.containsKey(scalesNumber)) throw new Exception("Не найден: " + scalesNumber);
		scales.get(scalesNumber).setStatus(status);
	}

	/** No device is behind the stand-in, so no scales has a job. */
	public List<ScalesJob> device_getScalesJobs(int deviceId) { return new ArrayList<>(); }

	public synchronized PLU fillPlu(Short scalesNumber, Integer goodId) {
		return products.containsKey(String.valueOf(goodId)) ? new PLU() : null;
	}
}
