package cn.mimetia.echart.core.tmpl.tools;

import org.apache.velocity.app.VelocityEngine;
import org.junit.Test;

import java.io.StringWriter;

import cn.mimetia.echart.core.utils.VelocityUtils;

import static org.junit.Assert.assertEquals;

/** tmplTool as the chart templates call it. */
public class TmplToolTest {

    private static String render(String template) {
        VelocityEngine engine = VelocityUtils.createEngine(System.getProperty("java.io.tmpdir"));
        StringWriter out = new StringWriter();
        engine.evaluate(VelocityUtils.createContext(engine, new TmplTool(null)), out, "test", template);
        return out.toString();
    }

    @Test
    public void compareAndMatcherGroup() {
        assertEquals("-1 0 true", render("$tmplTool.compare(1, 2) $tmplTool.compare(2, 2) $tmplTool.compareIf(2, 2, 0)"));
        assertEquals("12;34;", render("#foreach($g in $tmplTool.matcherGroup('(\\d+)-(\\d+)', 'a12-34'))$g;#end"));
    }
}
