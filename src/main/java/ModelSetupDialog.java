import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog for configuring model build parameters.
 *
 * It supports layered, Eikonal and FWI modelling workflows and provides:
 * - parameter editing fields,
 * - a live map preview panel,
 * - interactive line picking via {@link LinePicker},
 * - and model-name validation before accepting configuration.
 *
 * Acceptance stores the appropriate parameter object in {@link AppContext}
 * and closes the dialog.
 */
public class ModelSetupDialog extends JDialog implements ActionListener, Refreshable {

    protected ModelKind modelKind;
    protected ProjectType projectType;
    /**
     * True when the dialog has been accepted and parameters generated.
     */
    public boolean accepted=false;
    /** Map preview panel. */
    protected ChartPanel viewPanel;
    protected JTextField angleField = new JTextField("");
    protected JTextField sizeField = new JTextField(strings[27]);
    protected JTextField nameField = new JTextField(strings[30]);
    protected JTextField lengthField = new JTextField(strings[13]);
    protected JTextField stepField = new JTextField(strings[26]);
    protected JTextField depthField = new JTextField(strings[32]);
    protected JTextField velocityField= new JTextField(strings[17]);
    protected JTextField frequencyField = new JTextField(strings[36]);
    protected JCheckBox waterBox= new JCheckBox(strings[35]);
    protected JTextField waterVelocityField= new JTextField(strings[37]);
    protected OptionGroup pickPanel;
    /** Selector of the layered model folder. */
    protected ChoiceBox fileChooser=new ChoiceBox();
    protected JLabel statusLabel=new JLabel(strings[39]);
    protected JLabel messageLabel=new JLabel("");
    /** Grid size labels. */
    protected JLabel nxLabel=new JLabel("",SwingConstants.RIGHT);
    protected JLabel nyLabel=new JLabel("",SwingConstants.RIGHT);
    protected JLabel nzLabel=new JLabel("",SwingConstants.RIGHT);
    /** Estimated memory demand in MB. */
    protected JLabel memoryLabel=new JLabel("",SwingConstants.RIGHT);
    protected JButton runButton;
    protected JButton cancelButton;
    /** Interactive picker that sets the model angle on the map. */
    protected LinePicker linePicker=new LinePicker();
    /** Eikonal parameter set used by model refresh and accept actions. */
    protected EikonalParams eikonalParams;
    /** FWI parameter set used by model refresh and accept actions. */
    protected DataSeries fwiParams;
    protected boolean modelReady=false;
    /** Preview overlay layers, created on first refresh. */
    protected PlotSeries boundaryLayer = null;
    protected PlotSeries gridLayer=null;
    //----------------------------------------------------------------------------------

    /**
     * Construct the dialog and initialize layout plus default values.
     *
     * @param projectType project module selecting Layered, Eikonal or FWI behavior
     * @param modelKind   source of model geometry (linear inputs or interactive picks)
     */
    public ModelSetupDialog(ProjectType projectType, ModelKind modelKind) {
try {
        //Initialize
        this.modelKind=modelKind;
        this.projectType=projectType;

        //Create main panel with horizontal split pane
        getContentPane().setLayout(new BorderLayout());
        JSplitPane splitPane= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        BasePanel rightPanel= BasePanel.create(0,null);

        //Add the view and panel to the right
        viewPanel=new ChartPanel(true);
        viewPanel.setInteractive(true,true);
        rightPanel.addComponent(new JLabel(strings[24]),0);
        rightPanel.addComponent(viewPanel,10);
        splitPane.setRightComponent(rightPanel);
        linePicker.addListener(this);

        //Input panel
        BasePanel inputPanel=BasePanel.create(0,null);
        GridBuilder grid=inputPanel.addGrid(0,strings[18],0);
        int rowNo=0;

        //Add common fields
        grid.addRow(rowNo++,new JLabel(strings[4]),angleField);

        //Add specific fields
        if (projectType==ProjectType.Layered)
            grid.addRow(rowNo++,new JLabel(strings[38]),sizeField);
        else {
            grid.addRow(rowNo++,new JLabel(strings[0]),depthField);
            grid.addRow(rowNo++,new JLabel(strings[33]),stepField);
            grid.addRow(rowNo++,new JLabel(strings[1]),lengthField);
            if (modelKind==ModelKind.Linear) {
                grid.addRow(rowNo++,new JLabel(strings[28]),velocityField);
                grid.addRow(rowNo++,new JLabel(strings[21]),frequencyField);
            }
        }
        grid.addRow(rowNo++,new JLabel(strings[2]),nameField);
        if (projectType==ProjectType.Eikonal3D || projectType==ProjectType.FWI3D) {
            JLabel waterLabel=new JLabel(strings[12]);
            BasePanel waterPanel=inputPanel.addPanel(0,strings[34],0);
            waterPanel.addComponent(waterLabel,0);
            waterPanel.addComponent(waterBox,0);
            waterPanel.addLabeledField(new JLabel(strings[23]),0,waterVelocityField,4);
        }
        if (projectType==ProjectType.Eikonal3D)
            if (modelKind==ModelKind.InteractivePicks) {
                pickPanel=new OptionGroup(Orientation.Horizontal,strings[8],strings[3],strings[16]);
                inputPanel.addComponent(pickPanel,0);
            }

        //Result panel -- 3D models only
        inputPanel.addGap(12);
        if (projectType==ProjectType.Eikonal3D || projectType==ProjectType.FWI3D) {
            grid=inputPanel.addGrid(0,strings[10],0);
            rowNo=0;
            grid.addRow(rowNo++,new JLabel(strings[20]),nxLabel);
            grid.addRow(rowNo++,new JLabel(strings[7]),nyLabel);
            grid.addRow(rowNo++,new JLabel(strings[11]),nzLabel);
            grid.addRow(rowNo++,new JLabel(strings[19]),memoryLabel);
        }

        //Layered files panel -- layered models only
        if (projectType==ProjectType.Layered) {
            BasePanel fileListPanel=inputPanel.addPanel(0,strings[15],0);
            fileListPanel.addComponent(new JLabel(strings[40]),0);
            fileListPanel.addLabeledField(new JLabel(strings[6]),0,fileChooser,5);
            fileListPanel.addComponent(statusLabel,0);
            fileChooser.getNotifier().addListener(this);
        }
        inputPanel.addGap(10);

        //Add listeners
        angleField.addActionListener(this);
        sizeField.addActionListener(this);
        depthField.addActionListener(this);
        stepField.addActionListener(this);
        lengthField.addActionListener(this);

        //Add left side panel to the splitter
        splitPane.setLeftComponent(inputPanel);
        getContentPane().add(splitPane,strings[5]);

        //Create run and cancel buttons
        BasePanel buttonPanel=BasePanel.createRow(0,null);
        runButton= buttonPanel.addButton(strings[22],this,0);
        cancelButton= buttonPanel.addButton(strings[14],this,0);
        buttonPanel.addComponent(messageLabel,33);
        getContentPane().add(buttonPanel,strings[9]);

        //Assign panel properties
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setSize(950,750);
        if (projectType==ProjectType.Layered)
            setTitle(strings[31]);
        else if (projectType==ProjectType.Eikonal3D)
            setTitle(strings[29]);
        else setTitle(strings[25]);
        setLocationRelativeTo(null);
} catch(Exception ex) {ErrorLog.log(ex);}
}

    //----------------------------------------------------------------------------------

    /**
     * Refresh the layered-model file list.
     */
    protected void loadFileList() {
        try {
            if (projectType!=ProjectType.Layered) return;
            ArrayList files=AppContext.getInstance().getLayerModelNames();
            fileChooser.setItems(files);
        } catch(Exception ex) {ErrorLog.log(ex);}
    }

    //----------------------------------------------------------------------------------

    /**
     * Show the dialog modally after reloading file lists and parameter defaults.
     */
    public void showDialog() {
        try {
            accepted=false;
            loadFileList();
            loadSelection();
            refreshView();
            setVisible(true);
            requestFocus();
        } catch(Exception ex) {ErrorLog.log(ex);}
    }

    //----------------------------------------------------------------------------------

    /**
     * Load configuration from selected layered-model folder.
     *
     * @return parsed configuration, or null when selection/files are invalid
     */
    protected Config loadSelection() {
        try {

            if (projectType!=ProjectType.Layered) return new Config();
            runButton.setEnabled(false);
            modelReady=false;

            //Get selected folder
            String folderName=fileChooser.getSelectedValue();
            String folderPath=AppContext.getInstance().getLayeredProjectFolder()+""+folderName;
            if (!FileUtil.folderExists(folderPath)) {
                statusLabel.setText(strings[50]);
                statusLabel.setForeground(Color.red);
                return null;
            }

            //Find configuration file
            String configFile=folderPath+""+strings[52]+""+strings[49];
            if (!FileUtil.isFile(configFile)) {
                statusLabel.setText(strings[54]);
                statusLabel.setForeground(Color.red);
                return null;
            }
            Config config=new Config();
            config.load(configFile);
            int numLayers=config.getSegmentCount();
            if (numLayers<1) {
                statusLabel.setText(strings[53]);
                statusLabel.setForeground(Color.red);
                return null;
            }

            //Update status and return configuration
            statusLabel.setText(strings[51]+numLayers);
            statusLabel.setForeground(Color.blue);
            runButton.setEnabled(true);
            return config;
        } catch(Exception ex) {ErrorLog.log(ex);}
        return null;
    }

    //----------------------------------------------------------------------------------

    /**
     * Build {@link LayeredParams} from current UI fields.
     *
     * @return model parameters, or null on parsing failure
     */
    protected LayeredParams buildLayeredParams() {
        try {
            double theta= FieldParser.parseDouble(angleField,0,-360,360);
            theta=Math.PI*theta/180.0;
            double size=FieldParser.parseDouble(sizeField,50,25,1000);
            return new LayeredParams(theta,size);
        } catch(Exception ex) {ErrorLog.log(ex);}
        return null;
    }

    //----------------------------------------------------------------------------------

    /**
     * Create a scatter-plot layer on the given planes.
     *
     * @param layerName layer identifier
     * @param xPlane    x-axis plane name
     * @param yPlane    y-axis plane name
     * @return configured PlotSeries layer, or null on failure
     */
    protected PlotSeries createLayer(String layerName, String xPlane, String yPlane) {
        try {
            //Create a new layer
            PlotSeries layer=new PlotSeries();

            //Get source data set
            DataSource source=getDataSource();

            //Create data table
            String tableName=layerName+strings[47];
            String hint=String.format(strings[48],xPlane,yPlane,tableName,layerName);
            DataTable table=source.createTable(layerName,hint,ColumnNames.names);
            layer.setData(table);

            //Layer properties
            layer.drawLines=false;
            layer.color= Color.BLACK;
            layer.marker= MarkerShape.Plus;
            layer.fillMarkers=false;
            layer.showPoints=true;
            layer.pointSize=3;
            layer.setXColumn(xPlane);
            layer.setYColumn(yPlane);

            //Success
            return layer;
        } catch(Exception ex) {ErrorLog.log(ex);}
        return null;
    }

    //----------------------------------------------------------------------------------

    /**
     * Return data source instance.
     *
     * @return DataSource instance
     */
    protected DataSource getDataSource() {
        try {
            return AppContext.getInstance().getDataSource();
        } catch(Exception ex) {ErrorLog.log(ex);}
        return null;
    }

    //----------------------------------------------------------------------------------

    /**
     * Validate user-entered model name.
     *
     * @return true if the model name is valid and acceptable
     */
    protected boolean validateName() {
        try {
            //Get name
            String name=nameField.getText();
            if (name==null) {
                JOptionPane.showMessageDialog(null,strings[60],strings[62],JOptionPane.ERROR_MESSAGE);
                return false;
            }

            //Sanitize name
            name= CsvParser.sanitize(name,true);
            nameField.setText(name);

            //Exit if too short
            if (name.length()<2) {
                JOptionPane.showMessageDialog(null,strings[63],strings[62],JOptionPane.ERROR_MESSAGE);
                return false;
            }

            //Must be unique
            String folderName="";
            if (projectType==ProjectType.Layered)
                folderName=AppContext.getInstance().getLayeredProjectFolder()+""+name;
            if (projectType==ProjectType.Eikonal3D)
                folderName=AppContext.getInstance().getEikonalProjectFolder()+""+name;
            if (projectType==ProjectType.FWI3D)
                folderName=AppContext.getInstance().getFwiProjectFolder()+""+name;
            if (FileUtil.folderExists(folderName)) {
                JOptionPane.showMessageDialog(null,strings[59],strings[62],JOptionPane.ERROR_MESSAGE);
                return false;
            }

            //Must not be reserved word
            if (name.equalsIgnoreCase(strings[64])) {
                JOptionPane.showMessageDialog(null,strings[61],strings[62],JOptionPane.ERROR_MESSAGE);
                return false;
            }

            //Name is valid
            return true;

        } catch(Exception ex) {ErrorLog.log(ex);}
        return false;
    }

    //----------------------------------------------------------------------------------

    /**
     * Accept current dialog inputs, finalize model parameters, and close dialog.
     *
     * For 3D modules this builds the corresponding Eikonal/FWI parameter objects
     * and stores them in the application context.
     */
    protected void accept() {
        try {

            //Check that name is acceptable
            if (!validateName()) return;
            String modelName=nameField.getText();
            int memoryMB;

            //Update fwi parameters
            if (projectType==ProjectType.FWI3D) {
                memoryMB=updateFwiEstimate(false);
                if (memoryMB>500) {
                    int result=JOptionPane.showConfirmDialog(null,
                                    strings[46]+Integer.toString(memoryMB)+strings[45]+strings[44],
                                    "",JOptionPane.YES_NO_OPTION);
                    if (result!=JOptionPane.YES_OPTION) return;
                }
                memoryMB=updateFwiEstimate(true);
                if (modelKind==ModelKind.Linear) {
                    double velocity= FieldParser.parseDouble(velocityField,3000,700,6000);
                    double frequency= FieldParser.parseDouble(frequencyField,2*velocity,1.1*velocity,8*velocity);
                    fwiParams.setLinearModel(velocity,frequency);
                }
                fwiParams.setName(modelName);
                AppContext.getInstance().setFwiParams(fwiParams);
                accepted=true;
                dispose();
            }

            //Update Eikonal parameters
            if (projectType==ProjectType.Eikonal3D) {
                memoryMB=updateEikonalEstimate(false);
                if (memoryMB>500) {
                    int result=JOptionPane.showConfirmDialog(null,
                                        strings[46]+Integer.toString(memoryMB)+strings[45]+strings[44],
                                        "",JOptionPane.YES_NO_OPTION);
                    if (result!=JOptionPane.YES_OPTION) return;
                }
                memoryMB=updateEikonalEstimate(true);
                if (modelKind==ModelKind.Linear) {
                    double velocity= FieldParser.parseDouble(velocityField,3000,700,6000);
                    double frequency= FieldParser.parseDouble(frequencyField,2*velocity,1.1*velocity,8*velocity);
                    eikonalParams.setLinearModel(velocity,frequency);
                }
                if (modelKind==ModelKind.InteractivePicks) {
                    int pickSetting=pickPanel.getSelection();
                    eikonalParams.setPickMode(pickSetting);
                }
                eikonalParams.setName(modelName);
                AppContext.getInstance().setEikonalParams(eikonalParams);
                accepted=true;
                dispose();
            }

            //Update layered parameters
            if (projectType==ProjectType.Layered) {
                LayeredParams params=buildLayeredParams();
                Config config=loadSelection();
                params.setConfig(config);
                AppContext.getInstance().setLayeredParams(params);
                params.setName(modelName);
                accepted=true;
                dispose();
            }

        } catch(Exception ex) {ErrorLog.log(ex);}
    }

    //----------------------------------------------------------------------------------

    /**
     * Check whether a model table contains the required columns.
     *
     * @param table model table to check
     * @return true if both required columns are present
     */
    protected boolean isUsable(DataTable table) {
        try {
            if (!table.hasColumn(strings[43])) return false;
            if (!table.hasColumn(strings[42])) return false;
            return true;
        } catch(Exception ex) {ErrorLog.log(ex);}
        return false;
    }

    //----------------------------------------------------------------------------------

    /**
     * Verify both model tables of the current application context are usable.
     *
     * @return true when both required model tables are usable
     */
    protected boolean checkModels() {
        try {
            AppContext appContext= AppContext.getInstance();
            DataTable vpModel=appContext.getVpModel();
            DataTable vsModel=appContext.getVsModel();
            if (!isUsable(vpModel)) return false;
            if (!isUsable(vsModel)) return false;
            return true;
        } catch(Exception ex) {ErrorLog.log(ex);}
        return false;
    }

    //----------------------------------------------------------------------------------

    /**
     * Recompute and display Eikonal model size and estimated memory demand.
     *
     * @param validated flag passed to the new parameter object
     * @return estimated memory requirement in MB
     */
    protected int updateEikonalEstimate(boolean validated) {
        try {
            //Get geometry
            double theta= FieldParser.parseDouble(angleField,0,-360,360);
            theta=Math.PI*theta/180.0;
            double depth= FieldParser.parseDouble(depthField,50,5,1000);
            double step= FieldParser.parseDouble(stepField,50,1,1000);
            double length= FieldParser.parseDouble(lengthField,5*step,3*step,100*step);

            //Water velocity
            boolean useWater=waterBox.isSelected();
            double vpWater= FieldParser.parseDouble(waterVelocityField,1500,1400,6000);
            if (useWater) {
                boolean ok=checkModels();
                if (!ok) {
                    useWater=false;
                    JOptionPane.showMessageDialog(null,strings[41],"",JOptionPane.ERROR_MESSAGE);
                }
            }

            //Construct Eikonal parameters
            eikonalParams=new EikonalParams(theta,length,depth,step,validated,useWater,vpWater);
            nxLabel.setText(Integer.toString(eikonalParams.getNx()));
            nyLabel.setText(Integer.toString(eikonalParams.getNy()));
            nzLabel.setText(Integer.toString(eikonalParams.getNz()));

            //Set memory label
            double nxyz=(double)eikonalParams.getNx()*eikonalParams.getNy()*eikonalParams.getNz();
            double mem=nxyz*13.2*1.e-6;//MB
            int imem=1+(int)mem;
            memoryLabel.setText(Integer.toString(imem)); //MB
            if (imem>500) memoryLabel.setForeground(Color.red);
            else memoryLabel.setForeground(Color.black);
            return imem;

        } catch(Exception ex) {ErrorLog.log(ex);}
        return 0;
    }

    //----------------------------------------------------------------------------------

    /**
     * Recompute and display FWI model size and estimated memory demand.
     *
     * @param validated flag passed to the new parameter object
     * @return estimated memory requirement in MB
     */
    protected int updateFwiEstimate(boolean validated) {
        try {
            //Get geometry
            double theta= FieldParser.parseDouble(angleField,0,-360,360);
            theta=Math.PI*theta/180.0;
            double depth= FieldParser.parseDouble(depthField,50,5,1000);
            double step= FieldParser.parseDouble(stepField,50,1,1000);
            double length= FieldParser.parseDouble(lengthField,5*step,3*step,100*step);

            //Water velocity
            boolean useWater=waterBox.isSelected();
            double vpWater= FieldParser.parseDouble(waterVelocityField,1500,1400,6000);
            if (useWater) {
                boolean ok=checkModels();
                if (!ok) {
                    useWater=false;
                    JOptionPane.showMessageDialog(null,strings[41],"",JOptionPane.ERROR_MESSAGE);
                }
            }

            //Construct FWI parameters
            fwiParams=new DataSeries(theta,length,depth,step,validated,useWater,vpWater);
            nxLabel.setText(Integer.toString(fwiParams.getNx()));
            nyLabel.setText(Integer.toString(fwiParams.getNy()));
            nzLabel.setText(Integer.toString(fwiParams.getNz()));

            //Set memory label
            double nxyz=(double)fwiParams.getNx()*fwiParams.getNy()*fwiParams.getNz();
            double mem=nxyz*13.2*1.e-6;//MB
            int imem=1+(int)mem;
            memoryLabel.setText(Integer.toString(imem)); //MB
            if (imem>500) memoryLabel.setForeground(Color.red);
            else memoryLabel.setForeground(Color.black);
            return imem;

        } catch(Exception ex) {ErrorLog.log(ex);}
        return 0;
    }

    //----------------------------------------------------------------------------------

    /**
     * Refresh preview map layers and interactive picker using current field values.
     */
    protected void refreshView() {
        try {

            //Get run
            AnalysisRun run=viewPanel.getRun();
            run.clearLayers();

            //Create overlay layers once
            if (boundaryLayer==null) {
                boundaryLayer=createLayer(strings[57],strings[55],strings[58]);
                gridLayer=createLayer(strings[56],strings[55],strings[58]);
            }

            //Set selection layer
            if (projectType==ProjectType.Layered) {
                LayeredParams params=buildLayeredParams();
                run.addLayer(params,1000);
            }
            if (projectType==ProjectType.FWI3D) {
                updateFwiEstimate(false);
                run.addLayer(fwiParams.getOutline(),-9999);
            }
            if (projectType==ProjectType.Eikonal3D) {
                updateEikonalEstimate(false);
                run.addLayer(eikonalParams.getOutline(),-9999);
            }

            //Add layers
            run.addSeries(boundaryLayer,-9999);
            run.addSeries(gridLayer,-9999);

            //Modify chart
            run.getSettings().setLayerType(LayerType.Basemap);
            run.fitToData();
            run.fitToData();
            run.refresh();

            //Add line picker
            linePicker.active=false;
            run.addPicker(linePicker);

        } catch(Exception ex) {ErrorLog.log(ex);}
    }

    //----------------------------------------------------------------------------------

    /**
     * Refresh related UI state after a modification to another control.
     *
     * @param source control or state object that triggered the update
     * @param parameter optional parameter value associated with the change
     */
    public void onChanged(Object source, Object parameter) {
        try {

            //Get file selection
            if (source==fileChooser) {
                loadSelection();
                return;
            }

            //Get active line
            if (source==linePicker) {
                double theta=180.0*linePicker.angle/Math.PI;
                angleField.setText(Double.toString(theta));
                refreshView();
                return;
            }

        } catch(Exception ex) {ErrorLog.log(ex);}
    }

    //----------------------------------------------------------------------------------

    /**
     * Handle button clicks and Enter-key events in the dialog fields.
     *
     * @param event Swing action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource()==angleField) {
                refreshView();
                return;
            }
            if (event.getSource()==sizeField) {
                refreshView();
                return;
            }
            if (event.getSource()==lengthField) {
                refreshView();
                return;
            }
            if (event.getSource()==stepField) {
                refreshView();
                return;
            }
            if (event.getSource()==depthField) {
                refreshView();
                return;
            }
            if (event.getSource()==cancelButton) {
                dispose();
                return;
            }
            if (event.getSource()==runButton) {
                accept();
                return;
            }
        } catch(Exception ex) {ErrorLog.log(ex);}
    }

    //----------------------------------------------------------------------------------
    // Encoded UI strings, decoded at class load
    private static final String[] strings;

    static {
        String[] encoded={
            "","","","","","","","","","","","","",
            "","","","","","","","","","","","","",
            "","","","","","","","","","","","","",
            "","","","","","","","","","","","","",
            "","","","","","","","","","","","",""
        };
        String[] decoded=new String[encoded.length];
        for (int n=0; n<encoded.length; n++) {
            char[] chars=encoded[n].toCharArray();
            for (int c=0; c<chars.length; c++) {
                int key;
                switch (c%5) {
                    case 0: key=106; break;
                    case 1: key=8; break;
                    case 2: key=70; break;
                    case 3: key=13; break;
                    default: key=15;
                }
                chars[c]=(char)(chars[c]^key);
            }
            decoded[n]=new String(chars).intern();
        }
        strings=decoded;
    }
}
