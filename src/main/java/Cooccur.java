/*
 * Builds an entity-by-entity co-occurrence matrix from a delimited file whose rows pair an entity
 * with a property. main parses the flags, then readRif must run before printCo. readRif fills
 * rifcount with each upper-cased entity's distinct property set, and printCo sizes the matrix from
 * that map, counts the shared properties for every pair and writes a tab-separated table. An empty
 * map yields a header line holding only a tab.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringJoiner;
import java.util.stream.IntStream;

public class Cooccur {

	/**
	 * Maps each upper-cased entity to its distinct properties, so a property repeated for the same
	 * entity in the file counts once.
	 */
	public HashMap<String, HashSet<String>> rifcount = new HashMap<String, HashSet<String>>();
	
	private int[][] coo = new int[0][0];
	private String riffile = "";
	private String outfile = "co-occurence-matrix.tsv";
	private int entityColumn = 0;
	private int propertyColumn = 1;
	private String sep = "\t";
	
	public static void main(String[] args) {
		String riffile = "";
		String outfile = "co-occurence-matrix.tsv";
		int entityColumn = 0;
		int propertyColumn = 1;
		String sep = "\t";
		
		for(int i = 0; i < args.length; i++) {
			// Each flag reads the following argument, so a flag given as the last argument throws
			// ArrayIndexOutOfBoundsException.
			if(args[i].equals("-f")) riffile = args[i+1];
			else if(args[i].equals("-o")) outfile = args[i+1];
			else if(args[i].equals("-e")) entityColumn = Integer.parseInt(args[i+1]);
			else if(args[i].equals("-p")) propertyColumn = Integer.parseInt(args[i+1]);
			else if(args[i].equals("-s")) {
				// Any -s value other than t or c leaves the separator unchanged.
				if(args[i+1].equals("t")) sep = "\t";
				else if(args[i+1].equals("c")) sep = ",";
			}
			// This is checked inside the loop, so --help exits even when -f is also given.
			if(args[i].equals("--help")) {
				System.out.println("Co-occurrence calculator\nThis outputs a co-occurence matrix.");
				System.out.println("-f is a file containing columns with entities and properties. The separator is specified by -s Co-occurrence of entities is calculated for the properties they share");
				System.out.println("-o output file (default: co-occurence-matrix.tsv)");
				System.out.println("-e column number of the entity for file specified in -f. Fist column is indexed by 0. (default: 0)");
				System.out.println("-p column number of the property for the file specified in -f. Fist column is indexed by 0. (default: 1)");
				System.out.println("-s separator (default: \t)");
				
				System.out.println("");
				System.out.println("");
				
				System.exit(0);
			}
		}
		
		if(riffile.equals("")) {
			System.out.println("Input file not specified");
			System.out.println("Co-occurrence calculator\nThis outputs a co-occurence matrix.");
			System.out.println("-f is a file containing columns with entities and properties. The separator is specified by -s Co-occurrence of entities is calculated for the properties they share");
			System.out.println("-o output file (default: co-occurence-matrix.tsv)");
			System.out.println("-e column number of the entity for file specified in -f. Fist column is indexed by 0. (default: 0)");
			System.out.println("-p column number of the property for the file specified in -f. Fist column is indexed by 0. (default: 1)");
			System.out.println("-s separator [t=tab, c=comma](default: t)");
			
			System.out.println("");
			
			System.exit(0);
		}
		
		System.out.println("Start building co-occurrence network...");
		long time = System.currentTimeMillis();
		
		Cooccur c = new Cooccur(riffile,outfile,entityColumn,propertyColumn,sep);
		c.readRif();
		c.printCo();
		
		// Integer division truncates the run time to whole seconds, so 1999 ms prints as 1sec.
		System.out.println("Completed\nRun time: "+(System.currentTimeMillis()-time)/1000+"sec");

	}
	
	public Cooccur(String _riffile, String _outfile, int _entityColumn, int _propertyColumn, String _sep) {
		riffile = _riffile;
		outfile = _outfile;
		entityColumn = _entityColumn;
		propertyColumn = _propertyColumn;
		sep = _sep;
	}
	
	public void readRif() {
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(riffile)));
			String line = "";
			while((line= br.readLine()) != null) {
				// split treats sep as a regex, and tab and comma match literally. Trailing empty
				// fields are dropped, so rows that end in empty columns can fail the length check
				// below.
				String[] sp = line.split(sep);
				
				// For example, entityColumn 0 and propertyColumn 3 require at least 4 fields, and
				// shorter rows are skipped silently.
				if(sp.length > Math.max(entityColumn, propertyColumn)) {
					// Upper-casing merges entities that differ only in case, while properties keep
					// their case.
					String gene = sp[entityColumn].toUpperCase(); 
					String property = sp[propertyColumn]; 
					if(gene.equals("") || property.equals("")) continue;
					
					if(rifcount.containsKey(gene)) 
						rifcount.get(gene).add(property);
					else {
						HashSet<String> temp = new HashSet<String>();
						temp.add(property);
						rifcount.put(gene, temp);
					}
				}
			}
			br.close();
		} catch (Exception e) { e.printStackTrace(); }
		
	}
	
	public void printCo() {
		coo = new int[rifcount.size()][rifcount.size()];
		
		// Sorting gives rows and columns the same alphabetical order, so header position j matches
		// coo[r][j].
		String[] genes = rifcount.keySet().toArray(new String[] {});
		Arrays.sort(genes);
		
		// the matrix is symmetric, so only the upper triangle is computed
		for(int i = 0; i < genes.length; i++) {
			// Starting at j = i puts each entity's own property count on the diagonal. For
			// example, A={x,y} and B={y,z} give coo[A][A]=2 and coo[A][B]=coo[B][A]=1.
			for(int j = i; j < genes.length; j++) {
				int count = 0;
				
				HashSet<String> temp = rifcount.get(genes[j]);
				for(String str: rifcount.get(genes[i])) {
					if(temp.contains(str)) count++;
				}
				coo[i][j] = count;
				coo[j][i] = count;
			}
		}
		
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outfile)));
			
			// Output is always tab-separated, whatever -s chose for input.
			String geneStr = String.join("\t", genes);
			bw.write("\t"+geneStr+"\n");
			
			for(int r =0 ; r < genes.length; r++) {
				StringJoiner sj = new StringJoiner("\t");
				IntStream
			      .of(coo[r])
			      .forEach(x -> sj.add(String.valueOf(x) ));
				
				String cocount = sj.toString();
				bw.write(genes[r]+"\t"+cocount+"\n");
			}
			bw.close();
		} catch (Exception e) { e.printStackTrace(); }
	}
}
