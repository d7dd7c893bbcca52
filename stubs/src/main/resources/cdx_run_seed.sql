-- Seed rows of the node registry for runs (mvn jetty:run, system property cdx.seed=cdx_run_seed.sql);
-- stand-in data in place of a deployed node's registry. Every URL points at this machine:
-- HostNode is this node itself, the others are the sign-in and validator stand-ins on loopback.
INSERT INTO CDX_NODES (NODE_ID, NODE_HOST_IP_TX, NODE_NAME_TX) VALUES ('HostNode', '127.0.0.1', 'This node');
INSERT INTO CDX_NODE_VERSIONS VALUES ('HostNode', 'V10', 'http://localhost:8080/cdx/services/NetworkNodePortType_V10');
INSERT INTO CDX_NODES (NODE_ID, NODE_HOST_IP_TX, NODE_NAME_TX) VALUES ('primaryCAS', '127.0.0.1', 'Sign-in service');
INSERT INTO CDX_NODE_VERSIONS VALUES ('primaryCAS', 'V10', 'http://localhost:8180/naas/services/NAAS');
INSERT INTO CDX_NODES (NODE_ID, NODE_HOST_IP_TX, NODE_NAME_TX) VALUES ('backupCAS', '127.0.0.1', 'Backup sign-in service');
INSERT INTO CDX_NODE_VERSIONS VALUES ('backupCAS', 'V10', 'http://localhost:8180/naas/services/NAAS');
INSERT INTO CDX_NODES (NODE_ID, NODE_HOST_IP_TX, NODE_NAME_TX) VALUES ('trustNAAS', '127.0.0.1', 'Security token service');
INSERT INTO CDX_NODE_VERSIONS VALUES ('trustNAAS', 'V10', 'http://localhost:8180/naas/services/NAAS');
INSERT INTO CDX_NODES (NODE_ID, NODE_HOST_IP_TX, NODE_NAME_TX) VALUES ('Validator', '127.0.0.1', 'Document validator');
INSERT INTO CDX_NODE_VERSIONS VALUES ('Validator', 'V10', 'http://localhost:8180/naas/services/Validator');
INSERT INTO CDX_DATAFLOW_TYPES VALUES ('FRS');
INSERT INTO CDX_DATAFLOW_TYPES VALUES ('TEST');
INSERT INTO CDX_DATAFLOW_TYPES VALUES ('BEACHES');
-- the node of the FRS dataflow (its distributor's host): this node itself
INSERT INTO CDX_NODES (NODE_ID, NODE_HOST_IP_TX, NODE_NAME_TX) VALUES ('FRS', '127.0.0.1', 'FRS dataflow node');
INSERT INTO CDX_NODE_VERSIONS VALUES ('FRS', 'V10', 'http://localhost:8080/cdx/services/NetworkNodePortType_V10');
