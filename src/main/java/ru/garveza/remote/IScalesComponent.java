/*
 * Declares the operations a scales-management service offers over Java RMI: creating, changing,
 * removing and listing scales, products, product groups, departments, messages and their links to
 * scales, plus import settings, main settings and per-scale goods status. Extending Remote marks
 * each method as callable through an RMI stub. Every method declares RemoteException so transport
 * failures reach the caller. Arguments and results that are not remote objects are passed by
 * value, so the server and client work on separate copies of the same data.
 */
package ru.garveza.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import ru.garveza.Department;
import ru.garveza.DepartmentToScalesLink;
import ru.garveza.Devices.PLU;
import ru.garveza.GroupToScalesLink;
import ru.garveza.ImportSettings;
import ru.garveza.MainSettings;
import ru.garveza.Message;
import ru.garveza.Product;
import ru.garveza.ProductInDepart;
import ru.garveza.ProductInScales;
import ru.garveza.ProductsFilter;
import ru.garveza.ProductsGroup;
import ru.garveza.Scales;
import ru.garveza.ScalesJob;

public interface IScalesComponent extends Remote{	
    /**
     * A field in an interface is implicitly public static final, so this is a constant on the
     * interface type; implementing classes do not take it as their own serialization id.
     */
    long serialVersionUID = -5472957896477529065L;
    
    /**
     * Each method also declares Exception, which already covers RemoteException, so callers must
     * catch or rethrow Exception in general.
     */
    String test() throws RemoteException, Exception;
    void init() throws RemoteException, Exception;
    
    /**
     * Over RMI these items are serialized to reach the server, so changes the server makes to them
     * are not seen in the caller's object.
     */
    int addScales(Scales item)  throws RemoteException, Exception;
    int addProduct(Product item)throws RemoteException, Exception;
    int addProductsGroup(ProductsGroup item)throws RemoteException, Exception;
    int addDepartmentToScalesLink(DepartmentToScalesLink item)throws RemoteException, Exception;
    int addGroupToScalesLink(GroupToScalesLink item)throws RemoteException, Exception;
    int addMessage(Message item)throws RemoteException, Exception;
    int addDepartment(Department item)throws RemoteException, Exception;
    int setMainSettings(MainSettings item)throws RemoteException, Exception;
    
    int modifyScales(Scales item) throws RemoteException, Exception;
    int modifyProduct(Product item) throws RemoteException, Exception;
    int modifyProductsGroup(ProductsGroup item) throws RemoteException, Exception;
    int modifyMessage(Message item) throws Exception, RemoteException;
    int modifyDepartment(Department item) throws RemoteException, Exception;
    int modifyImportSettings(List<ImportSettings> item) throws RemoteException, Exception;
    
    /**
     * removeProduct is overloaded: one form takes the product object, the other only its string
     * id, matching the String key used by getProduct.
     */
    int removeScales(Scales item) throws RemoteException, Exception;
    int removeProduct(Product item) throws RemoteException, Exception;
    int removeProduct(String productId) throws Exception, RemoteException;
    int removeProductsGroup(ProductsGroup item) throws RemoteException, Exception;
    int removeGroupToScalesLink(GroupToScalesLink item) throws RemoteException, Exception;
    int removeDepartmentToScalesLink(DepartmentToScalesLink item) throws RemoteException, Exception;
    int removeDepartment(Department item)throws Exception, RemoteException;
    int removeMessage(Message item) throws Exception, RemoteException;
    
    /**
     * When called through RMI each list arrives as a copy; editing it on the client does not
     * change the server's data.
     */
    List<Scales> getScalesList() throws RemoteException, Exception;
    List<Product> getProductsList() throws RemoteException, Exception;
    List<ProductsGroup> getProductsGroupList() throws RemoteException, Exception;
    List<Department> getDepartmentList() throws RemoteException, Exception;
    List<String> getScalesTypeList() throws RemoteException, Exception;
    List<ProductInDepart> getProductInDepartList() throws RemoteException, Exception;
    List<ProductsGroup> getProductGroupListByDepartmentList(List<Department> departments) throws Exception, RemoteException;
    List<ProductInDepart> getProductSingleStateList() throws Exception, RemoteException;
    /**
     * The overload without a filter and the one taking a ProductsFilter return the same element
     * type.
     */
    List<ProductInDepart> getProductSingleStateList(ProductsFilter filter) throws Exception, RemoteException;
    List<Message> getMessageList() throws Exception, RemoteException;
    List<ImportSettings> getImportSettingsList() throws Exception, RemoteException;
    
    
    Product getProduct(String productId)  throws RemoteException, Exception;
    Scales getScales(int scalesId)  throws RemoteException, Exception;
    ProductsGroup getProductsGroup(int productsGroupId)  throws RemoteException, Exception;
    Department getDepartment(int departId)  throws RemoteException, Exception;
    Message getMessage(int msgId)  throws Exception, RemoteException;
    MainSettings getMainSettings() throws RemoteException, Exception;
    
    List<GroupToScalesLink> getGroupToScalesLinkList() throws RemoteException, Exception;
    List<DepartmentToScalesLink> getDepartmentToScalesLinkList() throws RemoteException, Exception;
    
    List<ProductInScales> getProductInScalesList(Scales targetScales) throws RemoteException, Exception;
    
    int importProduct(Product product) throws RemoteException, Exception;
    boolean existsMessage(Message msg) throws RemoteException, Exception;
    
    void clearGoodsInScale() throws RemoteException, Exception;
    void clearGoods() throws RemoteException, Exception;
    void clearGoodsStates() throws RemoteException, Exception;

    /**
     * These goods-in-scales calls key an entry by a boxed Short scale number and Integer goods id.
     */
    void goodsInScales_setCleared(Short scalesNumber,
            Integer goodsId) throws RemoteException, Exception;
    void goodsInScales_setStatus(Short scalesNumber,Integer goodsId, int status) throws RemoteException, Exception;
    void goodsInScales_setLoaded(Short scalesNumber,
            Integer goodsId) throws RemoteException, Exception;
    void goodsInScales_removeCleared(Short scalesNumber,
            Integer goodsId) throws RemoteException, Exception;
    /**
     * Unlike the goodsInScales calls, setDeviceStatus and device_getScalesJobs take the scale or
     * device number as a primitive int.
     */
    void setDeviceStatus(int scalesNumber,int status) throws RemoteException,Exception;
    List<ScalesJob> device_getScalesJobs(int deviceId) throws RemoteException,Exception;
    PLU fillPlu(Short scalesNumber, Integer goodId)throws RemoteException,Exception;
}
