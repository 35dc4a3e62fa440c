/*
 * Loads province and city data once from the provincecity.xml asset into a lazily created
 * singleton. Two synthetic grouping provinces head the list: overseas (type 1, id -1) and a second
 * group (type 2, id -2). XML beans typed 1 or 2 become cities inside those groups. Other beans
 * that have a cities map are appended as full provinces. getProvinces returns the whole list,
 * while getDomesticProvince returns the type-2 group, not the list.
 */
package app.util4;

import app.AppContext;
import app.R;

import com.netease.cloudmusic.meta.Province;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProvinceRepository {
    private static ProvinceRepository instance;
    /**
     * Ordered list: the two groups first, then parsed provinces in document order.
     */
    private List<Province> domesticProvince = new ArrayList<>();
    private Province provinces;
    private Province overseasProvince;
    private ProvinceRepository() {
        overseasProvince = new Province();
        provinces = new Province();
        try {
            overseasProvince.setName(AppContext.getContext().getString(R.string.overseas));
            overseasProvince.setType(1);
            overseasProvince.setId(-1);
            provinces.setName(AppContext.getContext().getString(R.string.provinces));
            provinces.setType(2);
            provinces.setId(-2);
            // Both groups are added before parsing, so they are in the list even if the asset
            // fails to load.
            domesticProvince.add(overseasProvince);
            domesticProvince.add(provinces);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(AppContext.getContext().getAssets().open("provincecity.xml"));
            Element rdoc = doc.getDocumentElement();
            NodeList blist = rdoc.getElementsByTagName("bean");
            for (int i = 0; i < blist.getLength(); i++) {
                Province province = new Province();
                Element b1 = (Element) blist.item(i);
                NodeList plist = b1.getElementsByTagName("property");
                // Properties are handled in document order, and later ones depend on earlier ones:
                // id and name must come before type, because type 1 or 2 copies the bean's current
                // id and name into a City.
                for (int j = 0; j < plist.getLength(); j++) {
                    Element p1 = (Element) plist.item(j);
                    String name = p1.getAttribute("name");
                    if ("id".equals(name)) {
                        int id = Integer.parseInt(p1.getAttribute("value"));
                        province.setId(id);
                    }
                    if ("name".equals(name)) {
                        String value = p1.getAttribute("value");
                        province.setName(value);
                    }
                    if ("type".equals(name)) {
                        int type = Integer.parseInt(p1.getAttribute("value"));
                        if (type == 1) {
                            Province.City city = new Province.City(province.getId(), province.getName());
                            overseasProvince.getCities().add(city);
                            // From here on, the bean's remaining properties act on the overseas
                            // group: an alias overwrites the group's alias, and a cities property
                            // is skipped because the group's type is 1.
                            province = overseasProvince;
                        } else if (type == 2) {
                            Province.City city = new Province.City(province.getId(), province.getName());
                            provinces.getCities().add(city);
                            // Same redirection, to the type-2 group.
                            province = provinces;
                        } else {
                            province.setType(type);
                        }
                    }
                    if ("alias".equals(name)) {
                        String value = p1.getAttribute("value");
                        province.setAlias(value);
                    }
                    // Only a bean that was not redirected to a group keeps its own city map, and a
                    // bean without a cities property is never added to the list.
                    if (province.getType() != 2 && province.getType() != 1) {
                        if ("cities".equals(name)) {
                            List<Province.City> cities;
                            cities = new ArrayList<Province.City>();
                            // Reads the entries of the first map under this property; each key is
                            // parsed as a city code and each value is kept as the city name, so a
                            // non-numeric key throws and stops loading.
                            Element map = (Element)(p1.getElementsByTagName("map").item(0));
                            NodeList entries = map.getElementsByTagName("entry");
                            for (int k = 0; k < entries.getLength(); k++) {
                                Element entry = (Element) entries.item(k);
                                int code = Integer.parseInt(entry.getAttribute("key"));
                                String city = entry.getAttribute("value");
                                cities.add(new Province.City(code, city));
                            }
                            province.setCities(cities);
                            domesticProvince.add(province);
                        }
                    }
                }
            }
        } catch (SAXException e) {
            // Each failure is only printed; parsing stops at the first error, and everything added
            // before it stays.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized lazy creation: the first call parses the asset on the calling thread, and later
     * calls share the same instance and lists.
     */
    public static synchronized ProvinceRepository getInstance() {
        if (instance == null) {
            instance = new ProvinceRepository();
        }
        return instance;
    }

    public Province getDomesticProvince() {
        return provinces;
    }

    public List<Province> getProvinces() {
        return domesticProvince;
    }

    public Province getOverseasProvince() {
        return overseasProvince;
    }
}
