package cn.mimetia.echart.core.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anEmptyFolderZipsToAnArchiveWithoutEntries() throws Exception {
        File zip = new File(tmp.getRoot(), "empty.zip");
        ZipUtils.zip(tmp.newFolder("empty"), zip);
        File out = tmp.newFolder("out");
        ZipUtils.unzip(zip, out);
        assertEquals(0, out.list().length);
    }
}
