/*
 * Tests the Cooccur tool by calling main in-process on temporary files and reading the matrix
 * back, or by running it in a child JVM and capturing its console output.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CooccurTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Passes the temporary input with -f and the output with -o, then any extra options.
	 */
	private String run(String input, String... options) throws Exception {
		File in = tmp.newFile(), out = new File(tmp.getRoot(), "out.tsv");
		Files.write(in.toPath(), input.getBytes());
		List<String> args = new ArrayList<>(Arrays.asList("-f", in.getPath(), "-o", out.getPath()));
		args.addAll(Arrays.asList(options));
		Cooccur.main(args.toArray(new String[0]));
		return new String(Files.readAllBytes(out.toPath()));
	}

	private String child(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "Cooccur"));
		cmd.addAll(Arrays.asList(args));
		File log = new File(tmp.getRoot(), "log");
		// Runs in the temporary folder so a default output file would appear where checked; stderr
		// joins the log, and the exit code must be zero.
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
		assertEquals(0, p.waitFor());
		return new String(Files.readAllBytes(log.toPath()));
	}

	@Test
	public void writesMatrixOfSharedProperties() throws Exception {
		// The diagonal counts each entity's properties and the off-diagonal cells count shared
		// ones: A has x,y and B has x,z, sharing only x.
		assertEquals("\tA\tB\nA\t2\t1\nB\t1\t2\n",
				run("a\tx\nA\tx\nA\ty\nB\tx\nB\tz\n\tz\nC\t\tw\nD\n"));
	}

	@Test
	public void readsChosenColumnsOfCommaFile() throws Exception {
		// Entity from column 1, property from column 0: a has x,y (2), b has x (1), and they share
		// x.
		assertEquals("\tA\tB\nA\t2\t1\nB\t1\t1\n", run("x,a\ny,a\nx,b\n", "-e", "1", "-p", "0", "-s", "c"));
	}

	@Test
	public void printsUsageWithoutInputFile() throws Exception {
		String out = child();
		assertTrue(out.startsWith("Input file not specified\nCo-occurrence calculator"));
		assertTrue(out.contains("-s separator [t=tab, c=comma](default: t)"));
		assertFalse(new File(tmp.getRoot(), "co-occurence-matrix.tsv").exists());
	}

	@Test
	public void printsUsageOnHelp() throws Exception {
		String out = child("--help");
		assertTrue(out.startsWith("Co-occurrence calculator"));
		assertTrue(out.contains("-o output file (default: co-occurence-matrix.tsv)"));
	}
}
