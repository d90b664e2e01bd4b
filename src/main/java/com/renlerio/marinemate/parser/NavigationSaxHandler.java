/*
 * SAX handler that turns a KML document into a NavigationDataSet of Placemark objects.
 * startElement sets an in_ flag for each known tag and starts a fresh buffer for tags whose text
 * is buffered; endElement clears the flag, and the end of a Placemark adds the current placemark
 * to the data set. characters routes text by the first matching flag in a fixed order, filling the
 * current placemark's title, style, region, description and boundary coordinates. It also collects
 * Style definitions into kmlStyle, so that a later styleUrl can copy line and poly colors and the
 * line width onto its placemark. Call getParsedData after parsing ends.
 */
package com.renlerio.marinemate.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NavigationSaxHandler extends DefaultHandler
{
	// =========================================================== 
	// Fields 
	// =========================================================== 
	  
	private boolean in_kmltag = false;
	private boolean in_placemarktag = false;
	private boolean in_nametag = false; // Place Mark Title or KML Document Name
	private boolean in_styletag = false; // Maintains Style Tag Around LineStyle 
	private boolean in_linestyletag = false; // Line Style tag around Color and Width Tag
	private boolean in_polystyletag = false; // Poly Style tag around Color
	private boolean in_colortag = false;
	private boolean in_widthtag = false;
	private boolean in_styleurltag = false; // All Placemarks Has This Style
	private boolean in_descriptiontag = false;
	private boolean in_geometrycollectiontag = false;
	private boolean in_linestringtag = false;
	private boolean in_pointtag = false;
	private boolean in_coordinatestag = false;
	
	private boolean in_polygontag = false;
	private boolean in_outerboundarytag = false;
	private boolean in_innerboundrytag = false;
	private boolean in_linearringtag = false;
	
	private boolean in_flyDescriptiontag = false;
	private boolean in_regionid = false;
	
	/**
	 * Holds the current placemark and the finished placemarks; it is read through getParsedData.
	 */
	private NavigationDataSet navigationDataSet = new NavigationDataSet(); 
	/**
	 * Shared by name, styleUrl, regionId and coordinates; each of those start tags replaces it, so
	 * text accumulates only within one element.
	 */
	private StringBuffer buffer;
	/**
	 * Created only when the kml root starts; Style or styleUrl text that arrives before that would
	 * find it null.
	 */
	private ArrayList<KMLStyle> kmlStyle;
	private String styleId;
	/**
	 * Values of the Style element being read; they are reset at each Style start so one style's
	 * colors do not carry into the next.
	 */
	private String lineColor, polycolor, lineWidth;
  
	// =========================================================== 
	// Getter 
	// =========================================================== 
	public NavigationDataSet getParsedData() 
	{ 
		return this.navigationDataSet; 
	}
	@Override 
	public void startDocument() throws SAXException 
	{ 
		// Runs at the start of each parse, so data from an earlier parse with this handler is
		// dropped unless getParsedData was read first.
		this.navigationDataSet = new NavigationDataSet(); 
	} 

	@Override 
	public void endDocument() throws SAXException 
	{ 
		// Nothing to do 
	} 

	// =========================================================== 
	// Methods 
	// =========================================================== 

	@Override 
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
	{ 
		// Tags are matched on localName only and case-sensitively, so "Point" would not set
		// in_pointtag.
		if (localName.equals("kml")) 
		{
			in_kmltag = true;
			kmlStyle = new ArrayList<KMLStyle>();
		}
		else if (localName.equals("Placemark")) 
		{
			this.in_placemarktag = true; 
			// A new placemark starts here; characters also creates one lazily when text arrives
			// and none is set, such as a document-level name before any Placemark.
			this.navigationDataSet.setCurrentPlacemark(new Placemark());
		}
		else if (localName.equals("name")) 
		{
			// Text may come in several chunks, for example around an entity, so it is gathered in
			// a fresh buffer as for coordinates.
			buffer = new StringBuffer();
			in_nametag = true;
		}
		else if (localName.equals("styleUrl")) 
		{
			buffer = new StringBuffer();
			in_styleurltag = true;
		}
		else if (localName.equals("Style")) 
		{
			lineColor = null;
			polycolor = null;
			lineWidth = null;
			// This id is what a styleUrl refers to, minus its leading character.
			styleId = atts.getValue("id");
			in_styletag = true;
		}
		else if (localName.equals("LineStyle")) 
			in_linestyletag = true;
		else if (localName.equals("PolyStyle")) 
			in_polystyletag = true;
		else if (localName.equals("color")) 
			in_colortag = true;
		else if (localName.equals("width")) 
			in_widthtag = true;
		else if (localName.equals("Polygon")) 
			in_polygontag = true;
		else if (localName.equals("outerBoundaryIs")) 
			in_outerboundarytag = true;
		else if (localName.equals("innerBoundaryIs")) 
			in_innerboundrytag = true;
		else if (localName.equals("LinearRing")) 
			in_linearringtag = true;
		else if (localName.equals("description")) 
			in_descriptiontag = true;
		else if (localName.equals("flyDescription")) 
			in_flyDescriptiontag = true;
		else if (localName.equals("regionId")) 
		{
			buffer = new StringBuffer();
			in_regionid = true;
		}
		else if (localName.equals("GeometryCollection")) 
			in_geometrycollectiontag = true;
		else if (localName.equals("LineString")) 
			in_linestringtag = true;
		else if (localName.equals("point")) 
			in_pointtag = true;
		else if (localName.equals("coordinates")) 
		{
			buffer = new StringBuffer();
			in_coordinatestag = true;
		}
	}

	@Override 
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		// Check if we are within the current element (marked by the boolean in_[elementname]tag) 
		if (localName.equals("kml")) 
			in_kmltag = false;
		else if (localName.equals("Placemark"))
		{
			this.in_placemarktag = false;
			this.navigationDataSet.addCurrentPlacemark();
		}
		else if (localName.equals("name")) 
			in_nametag = false;
		else if (localName.equals("styleUrl"))
			in_styleurltag = false;
		else if (localName.equals("Style"))
			in_styletag = false;
		else if (localName.equals("LineStyle"))
			in_linestyletag = false;
		else if (localName.equals("PolyStyle"))
			in_polystyletag = false;
		else if (localName.equals("color"))
			in_colortag = false;
		else if (localName.equals("width"))
			in_widthtag = false;
		else if (localName.equals("Polygon"))
			in_polygontag = false;
		else if (localName.equals("outerBoundaryIs"))
			in_outerboundarytag = false;
		else if (localName.equals("innerBoundaryIs"))
			in_innerboundrytag = false;
		else if (localName.equals("LinearRing"))
			in_linearringtag = false;
		else if (localName.equals("description"))
			in_descriptiontag = false;
		else if (localName.equals("flyDescription"))
			in_flyDescriptiontag = false;
		else if (localName.equals("regionId"))
			in_regionid = false;
		else if (localName.equals("GeometryCollection"))
			in_geometrycollectiontag = false;
		else if (localName.equals("LineString"))
			in_linestringtag = false;
		else if (localName.equals("point"))
			in_pointtag = false;
		else if (localName.equals("coordinates"))
			in_coordinatestag = false;
	}

	/** Gets called for character data inside a kml tag */ 
	@Override 
	public void characters(char ch[], int start, int length) 
	{ 
		// The branches are tested in this order and only the first set flag gets the text, so
		// coordinates inside LineString or point, for example, fall through to the empty branches
		// and are not stored.
		if (this.in_nametag)
		{
			if(this.navigationDataSet.getCurrentPlacemark() == null)
				this.navigationDataSet.setCurrentPlacemark(new Placemark());
			buffer.append(ch, start, length);
			// Text can arrive in several chunks, so the whole buffer is stored again after each
			// append and the last call leaves the full title.
			this.navigationDataSet.getCurrentPlacemark().setTitle(buffer.toString());
		}
		else if (this.in_styleurltag)
		{
			if(this.navigationDataSet.getCurrentPlacemark() == null)
				this.navigationDataSet.setCurrentPlacemark(new Placemark());
			buffer.append(ch, start, length);
			this.navigationDataSet.getCurrentPlacemark().setStyle(buffer.toString());
			// Each chunk re-runs the match against every collected style, and a later matching
			// entry overwrites the colors set by an earlier one.
			for(int i=0; i< kmlStyle.size(); i++)
			{
				// substring(1) drops the first character, so "#blue" matches a Style with id
				// "blue".
				String style = this.navigationDataSet.getCurrentPlacemark().getStyle().substring(1);
				if(style.equals(kmlStyle.get(i).getStyleId()))
				{
					this.navigationDataSet.getCurrentPlacemark().setLineColor(kmlStyle.get(i).getLineColor());
					this.navigationDataSet.getCurrentPlacemark().setLineWidth(kmlStyle.get(i).getLineWidth());
					this.navigationDataSet.getCurrentPlacemark().setPolyColor(kmlStyle.get(i).getPolycolor());
				}
			}
		}
		else if (this.in_descriptiontag) 
		{
			if(this.navigationDataSet.getCurrentPlacemark() == null)
				this.navigationDataSet.setCurrentPlacemark(new Placemark());
			// Description and flyDescription text is appended to the placemark chunk by chunk
			// rather than through the shared buffer.
			this.navigationDataSet.getCurrentPlacemark().appendDescription(new String(ch, start, length));
		}
		else if (this.in_flyDescriptiontag) 
		{
			if(this.navigationDataSet.getCurrentPlacemark() == null)
				this.navigationDataSet.setCurrentPlacemark(new Placemark());
			this.navigationDataSet.getCurrentPlacemark().appendFlyDescription(new String(ch, start, length));
		}
		else if (this.in_regionid) 
		{
			if(this.navigationDataSet.getCurrentPlacemark() == null)
				this.navigationDataSet.setCurrentPlacemark(new Placemark());
			buffer.append(ch, start, length);
			this.navigationDataSet.getCurrentPlacemark().setRegionId(buffer.toString());
		}
		else if(this.in_styletag)
		{
			// Color and width text inside a Style is recorded only within LineStyle or PolyStyle:
			// a color inside LineStyle becomes the line color, and one inside PolyStyle becomes
			// the poly color.
			if(in_linestyletag)
			{
				if(in_colortag)
					lineColor = new String(ch, start, length);
				else if(in_widthtag)
					lineWidth = new String(ch, start, length);
			}
			else if(in_polystyletag)
			{
				if(in_colortag)
					polycolor = new String(ch, start, length);
			}
			kmlStyle.add(new KMLStyle(styleId, lineColor, lineWidth, polycolor));
		}
		else if (in_outerboundarytag)
		{
			// Boundary coordinates are stored only when coordinates sit inside outerBoundaryIs or
			// innerBoundaryIs, and the outer test comes first.
			if(in_coordinatestag)
			{
				if(this.navigationDataSet.getCurrentPlacemark() == null)
					this.navigationDataSet.setCurrentPlacemark(new Placemark());
				buffer.append(ch, start, length);
				// As with the title, the full buffered text is written again after each chunk.
				this.navigationDataSet.getCurrentPlacemark().setOuterBoundery(buffer.toString());
			}
		}
		else if (in_innerboundrytag)
		{
			if(in_coordinatestag)
			{
				if(this.navigationDataSet.getCurrentPlacemark() == null)
					this.navigationDataSet.setCurrentPlacemark(new Placemark());
				buffer.append(ch, start, length);
				this.navigationDataSet.getCurrentPlacemark().setInnerBoundry(buffer.toString());
			}
		}
		else if(in_kmltag)	{}
		else if(in_placemarktag){}
		else if(in_descriptiontag) {}
		else if(in_geometrycollectiontag){}
		else if(in_linestringtag){}
		else if(in_pointtag){}
		else if(in_polygontag){}
		else if(in_outerboundarytag){}
	} 
}
