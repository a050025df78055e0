package ec.com.kruger.jarimbak.util.tab;

import java.util.ArrayList;
import java.util.List;

/**
 * Pagina que agrupa sus tabs en el orden en que se registran.
 */
public class PaginaTab {

    private List<Tab> tabs = new ArrayList<Tab>();

    public void addTab(Tab tab) {
        tabs.add(tab);
    }

    public List<Tab> getTabs() {
        return tabs;
    }
}
